// Stand-in for Minecraft's Font: text widths from a fixed glyph advance (6 px, narrow glyphs less); nothing is drawn.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        if (text == null) return 0;
        int w = 0;
        for (int i = 0; i < text.length(); i++) w += advance(text.charAt(i));
        return w;
    }

    public int width(Component text) { return text == null ? 0 : width(text.getString()); }

    /**
     * Fixed table; Minecraft reads advances from loaded fonts.
     */
    private static int advance(char c) {
        return switch (c) {
            case 'i', '.', ',', '!', '\'', '|', ':', ';' -> 2;
            case 'l', '`' -> 3;
            case ' ', 'I', 't', '[', ']', '(', ')', '"' -> 4;
            case 'f', 'k', '<', '>', '{', '}', '*' -> 5;
            default -> 6;
        };
    }
}
