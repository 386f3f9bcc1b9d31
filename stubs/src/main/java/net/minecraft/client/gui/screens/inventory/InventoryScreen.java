// Stand-in for Minecraft's InventoryScreen: only the entity preview, which draws the entity's held items through the item renderer.
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class InventoryScreen {
    private static final int FULL_BRIGHT = 0xF000F0;

    private InventoryScreen() {
    }

    /**
     * cameraOrientation is ignored here, while the game hands it to the entity render dispatcher.
     */
    public static void renderEntityInInventory(GuiGraphics graphics, float x, float y, float scale, Vector3f translate,
            Quaternionf pose, Quaternionf cameraOrientation, LivingEntity entity) {
        PoseStack poseStack = graphics.pose();
        poseStack.pushPose();
        poseStack.translate(x, y, 50.0);
        poseStack.scale(scale, scale, -scale);
        poseStack.translate(translate.x, translate.y, translate.z);
        poseStack.mulPose(pose);
        Lighting.setupForEntityInInventory();
        // The entity renderer: body yaw, model space (y down, feet at 1.501), then each hand's item at the arm.
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - entity.yBodyRot));
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        poseStack.translate(0.0F, -1.501F, 0.0F);
        // The main hand always goes to the right arm here, whereas the game's held-item layer
        // picks the side from the entity's main arm, so a left-handed entity gets its hands
        // swapped.
        renderHand(graphics, entity, entity.getMainHandItem(), false);
        renderHand(graphics, entity, entity.getOffhandItem(), true);
        poseStack.popPose();
        Lighting.setupFor3DItems();
    }

    private static void renderHand(GuiGraphics graphics, LivingEntity entity, ItemStack stack, boolean left) {
        if (stack.isEmpty()) return;
        PoseStack poseStack = graphics.pose();
        float side = left ? 1.0F : -1.0F;
        poseStack.pushPose();
        poseStack.translate(side * 5.0F / 16.0F, 2.0F / 16.0F, 0.0F);
        poseStack.mulPose(Axis.XP.rotationDegrees(-90.0F));
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));
        poseStack.translate(side / 16.0F, 0.125F, -0.625F);
        Minecraft.getInstance().getItemRenderer().renderStatic(entity, stack,
                left ? ItemDisplayContext.THIRD_PERSON_LEFT_HAND : ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, left, poseStack,
                graphics.bufferSource(), entity.level(), FULL_BRIGHT, OverlayTexture.NO_OVERLAY, 0);
        poseStack.popPose();
    }
}
