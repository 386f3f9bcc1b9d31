// Stand-in for LDLib2's Switch: an on/off switch flipped by a press.
package com.lowdragmc.lowdraglib2.gui.ui.elements;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;

import java.util.function.Consumer;

public class Switch extends UIElement {
    private boolean on;
    private Consumer<Boolean> onChanged;

    public Switch() {
        addEventListener("mouseDown", e -> setOn(!on, true));
    }

    public Switch setOn(boolean on, boolean notify) {
        this.on = on;
        if (notify && onChanged != null) onChanged.accept(on);
        return this;
    }
    public Boolean getValue() { return on; }
    public Switch setOnSwitchChanged(Consumer<Boolean> listener) { onChanged = listener; return this; }

    @Override
    protected float[] contentSize(float innerWidth, float innerHeight) { return new float[]{20, 10}; }

    @Override
    protected String describe() { return on ? "on" : "off"; }
}
