// Stand-in for Minecraft's BakedModel: a model ready to draw (no geometry is kept by the stand-in).
package net.minecraft.client.resources.model;

public interface BakedModel {
}
