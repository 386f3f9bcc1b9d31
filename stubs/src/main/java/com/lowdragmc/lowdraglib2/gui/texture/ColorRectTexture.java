// Stand-in for LDLib2's ColorRectTexture: a plain ARGB colour fill (never drawn, so the colour is not kept).
package com.lowdragmc.lowdraglib2.gui.texture;

public class ColorRectTexture {
    public ColorRectTexture(int argb) {}
}
