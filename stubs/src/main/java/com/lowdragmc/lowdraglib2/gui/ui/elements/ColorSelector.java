// Stand-in for LDLib2's ColorSelector: an ARGB colour value with value listeners (typed as #RRGGBB or #AARRGGBB by the host).
package com.lowdragmc.lowdraglib2.gui.ui.elements;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class ColorSelector extends UIElement {
    private int color = 0xFFFFFFFF;
    private final List<Consumer<Integer>> listeners = new ArrayList<>();

    public ColorSelector setColor(int argb, boolean notify) {
        color = argb;
        if (notify) for (Consumer<Integer> l : List.copyOf(listeners)) l.accept(argb);
        return this;
    }
    public ColorSelector registerValueListener(Consumer<Integer> listener) { listeners.add(listener); return this; }

    @Override
    protected float[] contentSize(float innerWidth, float innerHeight) { return new float[]{100, 100}; }

    @Override
    protected boolean typeText(String text) {
        String hex = text.trim().replaceFirst("^#", "");
        if (!hex.matches("[0-9a-fA-F]{6}|[0-9a-fA-F]{8}")) return false;
        int v = (int) Long.parseLong(hex, 16);
        setColor(hex.length() == 6 ? 0xFF000000 | v : v, true);
        return true;
    }

    @Override
    protected String describe() {
        return (color >>> 24) == 0xFF ? String.format("= #%06X", color & 0xFFFFFF) : String.format("= #%08X", color);
    }
}
