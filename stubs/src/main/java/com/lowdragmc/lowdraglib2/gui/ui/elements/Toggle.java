// Stand-in for LDLib2's Toggle: a check box with a text, flipped by a press.
package com.lowdragmc.lowdraglib2.gui.ui.elements;

import java.util.function.Consumer;

public class Toggle extends TextElement {
    private boolean on;
    private Consumer<Boolean> onChanged;

    public Toggle() {
        addEventListener("mouseDown", e -> setOn(!on, true));
    }

    public Toggle setOn(boolean on, boolean notify) {
        this.on = on;
        if (notify && onChanged != null) onChanged.accept(on);
        return this;
    }
    public Toggle setOnToggleChanged(Consumer<Boolean> listener) { onChanged = listener; return this; }

    @Override
    protected float[] contentSize(float innerWidth, float innerHeight) {
        return new float[]{12 + FONT.width(getText().getString()), 10};
    }

    @Override
    protected String describe() { return (on ? "[x] " : "[ ] ") + super.describe(); }
}
