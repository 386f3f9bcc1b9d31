// Stand-in for LDLib2's Button: a text element that runs its onClick when pressed (mouse down) while active.
package com.lowdragmc.lowdraglib2.gui.ui.elements;

import com.lowdragmc.lowdraglib2.gui.ui.event.UIEvent;

import java.util.function.Consumer;

public class Button extends TextElement {
    private Consumer<UIEvent> onClick;

    public Button() {
        addEventListener("mouseDown", e -> {
            if (isActive() && onClick != null) onClick.accept(e);
        });
    }

    public Button setOnClick(Consumer<UIEvent> onClick) { this.onClick = onClick; return this; }

    @Override
    protected float[] contentSize(float innerWidth, float innerHeight) {
        return new float[]{FONT.width(getText().getString()) + 8, 14};
    }
}
