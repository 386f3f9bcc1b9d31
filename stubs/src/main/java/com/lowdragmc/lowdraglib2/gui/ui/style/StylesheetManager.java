// Stand-in for LDLib2's StylesheetManager: named stylesheets; the stand-in ships no built-in theme, so unknown names give EMPTY.
package com.lowdragmc.lowdraglib2.gui.ui.style;

import java.util.HashMap;
import java.util.Map;

public final class StylesheetManager {
    public static final StylesheetManager INSTANCE = new StylesheetManager();
    public static final String MODERN = "ldlib2:modern";
    private final Map<String, Stylesheet> sheets = new HashMap<>();

    private StylesheetManager() {}

    public void register(String name, Stylesheet sheet) { sheets.put(name, sheet); }

    public Stylesheet getStylesheetSafe(String name) { return sheets.getOrDefault(name, Stylesheet.EMPTY); }
}
