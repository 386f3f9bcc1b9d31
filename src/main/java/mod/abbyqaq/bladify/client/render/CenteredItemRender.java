/*
 * Draws one item stack with the client's item renderer under the pose stack's current transform;
 * the class keeps no state.
 */
package mod.abbyqaq.bladify.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * 以当前原点为中心画一件物品：交给原版物品渲染器，模型本身以原点居中。
 */
public final class CenteredItemRender {

    private CenteredItemRender() {
    }

    public static void renderCentered(ItemStack stack, PoseStack poseStack, MultiBufferSource buffer,
                                      int packedLight, int packedOverlay, ItemDisplayContext context, boolean leftHand) {
        // An empty stack returns before any push, so nothing is drawn.
        if (stack.isEmpty())
            return;
        final Minecraft minecraft = Minecraft.getInstance();
        // Push and pop bracket the call, so any change it makes to the top pose is dropped before
        // the caller continues.
        poseStack.pushPose();
        minecraft.getItemRenderer().renderStatic(null, stack, context, leftHand, poseStack, buffer, minecraft.level,
                packedLight, packedOverlay, 0);
        poseStack.popPose();
    }
}
