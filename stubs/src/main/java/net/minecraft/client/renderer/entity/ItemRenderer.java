// Stand-in for Minecraft's ItemRenderer: evaluates item properties, hands custom-rendered items to their renderer, records the rest.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import org.joml.Matrix4f;

public class ItemRenderer {
    /** Everything drawn (plain items and blade parts), in order, until cleared; read by the host and tests. */
    private static final List<MultiBufferSource.Drawn> DRAWN = new ArrayList<>();

    public static List<MultiBufferSource.Drawn> drawn() {
        return List.copyOf(DRAWN);
    }

    public static void clearDrawn() {
        DRAWN.clear();
    }

    public static void record(MultiBufferSource buffer, MultiBufferSource.Drawn drawn) {
        DRAWN.add(drawn);
        if (buffer != null) buffer.draw(drawn);
    }

    public void renderStatic(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack poseStack,
            MultiBufferSource buffer, Level level, int seed) {
        renderStatic(null, stack, context, false, poseStack, buffer, level, light, overlay, seed);
    }

    public void renderStatic(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poseStack,
            MultiBufferSource buffer, Level level, int light, int overlay, int seed) {
        if (stack.isEmpty()) return;
        // Calls every property registered for the item, while the game calls only those its
        // model's overrides ask for.
        ItemProperties.callAll(stack, level, entity, seed);
        BlockEntityWithoutLevelRenderer custom = IClientItemExtensions.of(stack.getItem()).getCustomRenderer();
        poseStack.pushPose();
        // Used whenever the item's extensions give one; the game uses it only for an item with a
        // builtin model.
        if (custom != null) custom.renderByItem(stack, context, poseStack, buffer, light, overlay);
        else record(buffer, new MultiBufferSource.Drawn(stack.copy(), context, new Matrix4f(poseStack.last().pose()), "item"));
        poseStack.popPose();
    }
}
