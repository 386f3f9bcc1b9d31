// Stand-in for LDLib2's ModularUI: holds a UI at a screen size, styles and lays it out; plus host hooks (dump/click/type).
package com.lowdragmc.lowdraglib2.gui.ui;

import com.lowdragmc.lowdraglib2.gui.ui.elements.Dialog;
import com.lowdragmc.lowdraglib2.gui.ui.elements.ItemSlot;
import com.lowdragmc.lowdraglib2.gui.ui.event.UIEvent;
import com.lowdragmc.lowdraglib2.gui.ui.style.Stylesheet;

import java.util.List;
import java.util.function.Predicate;

public class ModularUI {
    public final UI ui;
    private int width, height;

    private ModularUI(UI ui) { this.ui = ui; }

    public static ModularUI of(UI ui) { return new ModularUI(ui); }

    public void init(int width, int height) {
        this.width = width;
        this.height = height;
        layout();
    }

    public void tick() {}

    public void layout() {
        Stylesheet.apply(ui.stylesheets, ui.rootElement);
        Layout.run(ui.rootElement, width, height);
    }

    // --- host hooks ---
    /** The displayed tree, one element a line: type #id .classes text/value WxH. */
    public String dump() {
        layout();
        StringBuilder out = new StringBuilder();
        dump(ui.rootElement, 0, out);
        return out.toString();
    }

    private static void dump(UIElement e, int depth, StringBuilder out) {
        if (!e.isDisplayed()) return;
        out.append("  ".repeat(depth)).append(e.typeName());
        if (e.getId() != null) out.append(" #").append(e.getId());
        if (!e.getClasses().isEmpty()) out.append(" .").append(String.join(".", e.getClasses()));
        String d = e.describe();
        if (d != null) out.append(' ').append(d);
        if (!e.isActive()) out.append(" (inactive)");
        out.append(' ').append(Math.round(e.getSizeWidth())).append('x').append(Math.round(e.getSizeHeight())).append('\n');
        for (UIElement c : e.getChildren()) dump(c, depth + 1, out);
    }

    /** Clicks the first displayed element with this id, else this shown text, else an item slot with this item id. */
    public boolean click(String target) {
        UIElement e = find(target);
        if (e == null || !e.isActive()) return false;
        e.dispatchEvent(new UIEvent("mouseDown", e));
        layout();
        return true;
    }

    /** Types into the element with this id (or this placeholder / text): text fields, sliders, colour selectors, searches. */
    public boolean type(String target, String text) {
        UIElement scope = scope();
        UIElement e = first(scope, x -> target.equals(x.getId()));
        if (e == null) e = first(scope, x -> x instanceof com.lowdragmc.lowdraglib2.gui.ui.elements.TextField f
                && target.equalsIgnoreCase(f.placeholderText()));
        boolean done = e != null && e.isActive() && e.typeText(text);
        layout();
        return done;
    }

    private UIElement find(String target) {
        UIElement scope = scope();
        UIElement e = first(scope, x -> target.equals(x.getId()));
        Predicate<UIElement> text = x -> x.shownText() != null && x.shownText().trim().equalsIgnoreCase(target.trim());
        if (e == null) e = first(scope, x -> text.test(x) && listens(x));
        if (e == null) e = first(scope, text);
        if (e == null) e = first(scope, x -> x instanceof ItemSlot s && s.isItem(target));
        return e;
    }

    /** An open dialog is modal: only its elements can be reached. */
    private UIElement scope() {
        List<UIElement> top = ui.rootElement.getChildren();
        for (int i = top.size() - 1; i >= 0; i--)
            if (top.get(i) instanceof Dialog d && d.isDisplayed()) return d;
        return ui.rootElement;
    }

    private static boolean listens(UIElement e) {
        for (; e != null; e = e.getParent()) if (!e.getBubbleListeners("mouseDown").isEmpty()) return true;
        return false;
    }

    /** Pre-order search of displayed elements; pop-ups (absolute children) are searched before their siblings. */
    private static UIElement first(UIElement e, Predicate<UIElement> test) {
        if (!e.isDisplayed()) return null;
        if (test.test(e)) return e;
        for (int pass = 0; pass < 2; pass++)
            for (UIElement c : e.getChildren()) {
                if (c.layout.absolute != (pass == 0)) continue;
                UIElement hit = first(c, test);
                if (hit != null) return hit;
            }
        return null;
    }
}
