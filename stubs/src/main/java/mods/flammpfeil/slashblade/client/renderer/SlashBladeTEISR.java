// Stand-in for SlashBlade's SlashBladeTEISR: draws a blade as named parts, posting a RenderOverrideEvent before each.
package mods.flammpfeil.slashblade.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import mods.flammpfeil.slashblade.capability.slashblade.BladeStateAccess;
import mods.flammpfeil.slashblade.capability.slashblade.BladeStateData;
import mods.flammpfeil.slashblade.event.client.RenderOverrideEvent;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Matrix4f;

public class SlashBladeTEISR extends BlockEntityWithoutLevelRenderer {
    /** Model units (1/128 block) to blocks, for the blade held in hand. */
    public static final float MODEL_SCALE = 0.0078125F;
    /** GUI icon scale: times GuiGraphics.renderItem's 16 this stays far above 0.003. */
    public static final float GUI_SCALE = 0.0078125F;
    /** On the ground or in a frame: below 0.003 with an identity incoming pose. */
    public static final float GROUND_SCALE = 0.0025F;

    public SlashBladeTEISR(BlockEntityRenderDispatcher dispatcher, EntityModelSet modelSet) {
        super(dispatcher, modelSet);
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext context, PoseStack poseStack, MultiBufferSource buffer, int light, int overlay) {
        if (stack.isEmpty()) return;
        BladeStateData state = BladeStateAccess.getDataOrDefault(stack);
        boolean broken = state.broken();
        List<String> parts = switch (context) {
            case GUI, GROUND, FIXED -> broken
                    ? List.of("item_damaged", "item_damaged_luminous", "item_sheath")
                    : List.of("item_blade", "item_blade_luminous", "item_sheath");
            default -> broken
                    ? List.of("blade_damaged", "blade_damaged_luminous", "sheath", "sheath_luminous")
                    : List.of("blade", "blade_luminous", "sheath", "sheath_luminous");
        };
        float scale = switch (context) {
            case GUI -> GUI_SCALE;
            case GROUND, FIXED -> GROUND_SCALE;
            default -> MODEL_SCALE;
        };
        poseStack.pushPose();
        poseStack.scale(scale, scale, scale);
        for (String part : parts) {
            poseStack.pushPose();
            RenderOverrideEvent event = NeoForge.EVENT_BUS.post(new RenderOverrideEvent(stack, part, poseStack, buffer, light));
            // Nothing is drawn here: each part that no listener cancels is only recorded with a
            // copy of the stack, the display context and the scaled pose. SlashBlade's renderer
            // draws that part of the blade's model.
            if (!event.isCanceled())
                ItemRenderer.record(buffer, new MultiBufferSource.Drawn(stack.copy(), context,
                        new Matrix4f(poseStack.last().pose()), part));
            poseStack.popPose();
        }
        poseStack.popPose();
    }
}
