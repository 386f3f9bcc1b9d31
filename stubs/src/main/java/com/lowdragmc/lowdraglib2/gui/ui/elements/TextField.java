// Stand-in for LDLib2's TextField: a one-line text value with a responder; numbers-only modes reject other text and clamp to limits.
package com.lowdragmc.lowdraglib2.gui.ui.elements;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;

import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import net.minecraft.network.chat.Component;

public class TextField extends UIElement {
    private String value = "";
    private Consumer<String> responder;
    private UnaryOperator<String> filter = UnaryOperator.identity();
    private final TextFieldStyle textFieldStyle = new TextFieldStyle();

    /** Sets the text if the field accepts it (numbers-only fields clamp it); notify runs the responder. */
    public TextField setText(String text, boolean notify) {
        String accepted = text == null ? null : filter.apply(text);
        if (accepted == null) return this;
        value = accepted;
        if (notify && responder != null) responder.accept(value);
        return this;
    }
    public String getValue() { return value; }
    public TextField setTextResponder(Consumer<String> responder) { this.responder = responder; return this; }

    public TextField setNumbersOnlyInt(int min, int max) {
        filter = t -> {
            String s = t.trim();
            if (s.isEmpty() || s.equals("-") && min < 0) return s;
            try {
                long v = Long.parseLong(s);
                return v < min ? Integer.toString(min) : v > max ? Integer.toString(max) : Long.toString(v);
            } catch (NumberFormatException e) {
                return null;
            }
        };
        return this;
    }

    public TextField setNumbersOnlyFloat(float min, float max) {
        filter = t -> {
            String s = t.trim();
            if (s.isEmpty() || s.equals("-") && min < 0) return s;
            try {
                float v = Float.parseFloat(s);
                if (!Float.isFinite(v) || s.matches(".*[a-zA-Z].*")) return null;
                return v < min ? num(min) : v > max ? num(max) : s;
            } catch (NumberFormatException e) {
                return null;
            }
        };
        return this;
    }

    public TextField textFieldStyle(Consumer<TextFieldStyle> edit) { edit.accept(textFieldStyle); return this; }
    public String placeholderText() { return textFieldStyle.placeholder == null ? null : textFieldStyle.placeholder.getString(); }

    @Override
    protected float[] contentSize(float innerWidth, float innerHeight) { return new float[]{40, 14}; }

    @Override
    protected boolean typeText(String text) {
        if (filter.apply(text) == null) return false;
        setText(text, true);
        return true;
    }

    @Override
    protected String describe() {
        return value.isEmpty() && placeholderText() != null ? "= \"\" (" + placeholderText() + ")" : "= \"" + value + '"';
    }

    public static class TextFieldStyle {
        private Component placeholder;

        public TextFieldStyle placeholder(Component placeholder) { this.placeholder = placeholder; return this; }
    }
}
