// Stand-in for Minecraft's BlockEntityRenderDispatcher: no block entities are drawn here; an empty dispatcher.
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRenderDispatcher {
}
