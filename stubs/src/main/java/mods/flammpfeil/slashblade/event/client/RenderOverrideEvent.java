// Stand-in for SlashBlade's RenderOverrideEvent: posted before each named part of a blade is drawn; cancel to skip the part.
package mods.flammpfeil.slashblade.event.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class RenderOverrideEvent extends Event implements ICancellableEvent {
    private final ItemStack stack;
    private final String target;
    private final PoseStack poseStack;
    private final MultiBufferSource buffer;
    private final int packedLightIn;

    public RenderOverrideEvent(ItemStack stack, String target, PoseStack poseStack, MultiBufferSource buffer, int packedLightIn) {
        this.stack = stack;
        this.target = target;
        this.poseStack = poseStack;
        this.buffer = buffer;
        this.packedLightIn = packedLightIn;
    }

    public ItemStack getStack() { return stack; }

    public String getTarget() { return target; }

    public PoseStack getPoseStack() { return poseStack; }

    public MultiBufferSource getBuffer() { return buffer; }

    public int getPackedLightIn() { return packedLightIn; }
}
