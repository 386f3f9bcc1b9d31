// Stand-in for LDLib2's ScrollerView: a box whose view children keep their full size and scroll inside it (no offset is kept).
package com.lowdragmc.lowdraglib2.gui.ui.elements;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.data.ScrollerMode;

import java.util.function.Consumer;

public class ScrollerView extends UIElement {
    private final ScrollerStyle scrollerStyle = new ScrollerStyle();

    public ScrollerView addScrollViewChild(UIElement child) {
        child.layout(l -> l.flexShrink(0));
        addChild(child);
        return this;
    }

    public ScrollerView scrollerStyle(Consumer<ScrollerStyle> edit) { edit.accept(scrollerStyle); return this; }

    @Override
    protected boolean clipsContent() { return true; }

    public static class ScrollerStyle {
        public ScrollerStyle mode(ScrollerMode mode) { return this; }
    }
}
