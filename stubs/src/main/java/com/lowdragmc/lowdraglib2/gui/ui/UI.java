// Stand-in for LDLib2's UI: a root element and the stylesheets that style its tree.
package com.lowdragmc.lowdraglib2.gui.ui;

import com.lowdragmc.lowdraglib2.gui.ui.style.Stylesheet;

import java.util.List;

public class UI {
    public final UIElement rootElement;
    public final List<Stylesheet> stylesheets;

    private UI(UIElement root, List<Stylesheet> stylesheets) {
        this.rootElement = root;
        this.stylesheets = stylesheets;
    }

    public static UI of(UIElement root, Stylesheet... stylesheets) { return new UI(root, List.of(stylesheets)); }
}
