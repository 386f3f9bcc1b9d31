// Stand-in for LDLib2's ColorRectTexture: a plain ARGB colour fill (kept, never drawn).
package com.lowdragmc.lowdraglib2.gui.texture;

public class ColorRectTexture {
    private final int color;

    public ColorRectTexture(int argb) { this.color = argb; }

    public int getColor() { return color; }

    @Override
    public String toString() { return String.format("#%08X", color); }
}
