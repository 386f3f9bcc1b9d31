// Stand-in for LDLib2's TextElement: an element showing a text component; wraps by words when its style says "text-wrap: wrap".
package com.lowdragmc.lowdraglib2.gui.ui.elements;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.data.Horizontal;
import com.lowdragmc.lowdraglib2.gui.ui.data.Vertical;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class TextElement extends UIElement {
    static final Font FONT = new Font();
    private Component text = Component.empty();
    private final TextStyle textStyle = new TextStyle();

    /** Sets the text to the translation of a key. */
    public TextElement setText(String key) { return setText(Component.translatable(key)); }
    public TextElement setText(Component text) { this.text = text == null ? Component.empty() : text; return this; }
    public Component getText() { return text; }

    public TextElement textStyle(Consumer<TextStyle> edit) { edit.accept(textStyle); return this; }

    @Override
    protected float[] contentSize(float innerWidth, float innerHeight) {
        String s = text.getString();
        float w = FONT.width(s);
        int lines = 1;
        if ("wrap".equals(getStyle().get("text-wrap")) && !Float.isNaN(innerWidth) && w > innerWidth) {
            float line = 0, space = FONT.width(" ");
            for (String word : s.split(" ")) {
                float ww = FONT.width(word);
                if (line > 0 && line + space + ww > innerWidth) { lines++; line = ww; }
                else line += (line > 0 ? space : 0) + ww;
            }
            w = innerWidth;
        }
        return new float[]{w, lines * FONT.lineHeight};
    }

    @Override
    public String shownText() { return text.getString(); }

    @Override
    protected String describe() { return '"' + text.getString() + '"'; }

    public static class TextStyle {
        public TextStyle textAlignHorizontal(Horizontal h) { return this; }
        public TextStyle textAlignVertical(Vertical v) { return this; }
    }
}
