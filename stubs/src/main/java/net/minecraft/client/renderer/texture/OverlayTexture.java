// Stand-in for Minecraft's OverlayTexture: the packed overlay coordinates (hurt/white flash) of a draw.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /** u 0, v 10, packed as u | v << 16. */
    public static final int NO_OVERLAY = 10 << 16;

    private OverlayTexture() {
    }
}
