// Stand-in for LDLib2's StylesheetManager: the stand-in ships no built-in theme, so every name gives EMPTY.
package com.lowdragmc.lowdraglib2.gui.ui.style;

public final class StylesheetManager {
    public static final StylesheetManager INSTANCE = new StylesheetManager();
    public static final String MODERN = "ldlib2:modern";

    private StylesheetManager() {}

    public Stylesheet getStylesheetSafe(String name) { return Stylesheet.EMPTY; }
}
