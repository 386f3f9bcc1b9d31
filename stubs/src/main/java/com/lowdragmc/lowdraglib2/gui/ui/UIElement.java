// Stand-in for LDLib2's UIElement: a node of the UI tree with id, classes, style, flex layout and bubbling event listeners; nothing is drawn.
package com.lowdragmc.lowdraglib2.gui.ui;

import com.lowdragmc.lowdraglib2.gui.ui.event.UIEvent;
import com.lowdragmc.lowdraglib2.gui.ui.event.UIEventListener;
import com.lowdragmc.lowdraglib2.gui.ui.style.Style;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public class UIElement {
    private String id;
    private final Set<String> classes = new LinkedHashSet<>();
    private final List<UIElement> children = new ArrayList<>();
    private UIElement parent;
    private boolean display = true, active = true;
    private final Style style = new Style();
    final Layout layout = new Layout();
    private final Map<String, List<UIEventListener>> listeners = new HashMap<>();
    float posX, posY, sizeW, sizeH;

    public UIElement setId(String id) { this.id = id; return this; }
    public String getId() { return id; }

    public UIElement addClass(String name) { classes.add(name); return this; }
    public UIElement addClasses(String... names) { for (String n : names) classes.add(n); return this; }
    public UIElement removeClass(String name) { classes.remove(name); return this; }
    public boolean hasClass(String name) { return classes.contains(name); }
    public Set<String> getClasses() { return Collections.unmodifiableSet(classes); }

    public UIElement addChild(UIElement child) {
        if (child.parent != null) child.parent.removeChild(child);
        child.parent = this;
        children.add(child);
        return this;
    }
    public UIElement addChildren(UIElement... list) { for (UIElement c : list) addChild(c); return this; }
    public boolean removeChild(UIElement child) {
        if (!children.remove(child)) return false;
        child.parent = null;
        return true;
    }
    public UIElement clearAllChildren() {
        for (UIElement c : children) c.parent = null;
        children.clear();
        return this;
    }
    public List<UIElement> getChildren() { return Collections.unmodifiableList(children); }
    public UIElement getParent() { return parent; }

    public UIElement setDisplay(boolean display) { this.display = display; return this; }
    public boolean isDisplayed() { return display; }
    public UIElement setActive(boolean active) { this.active = active; return this; }
    public boolean isActive() { return active; }

    public Style getStyle() { return style; }
    public UIElement style(Consumer<Style> edit) { edit.accept(style); return this; }
    public UIElement layout(Consumer<Layout> edit) { edit.accept(layout); return this; }

    public UIElement addEventListener(String type, UIEventListener listener) {
        listeners.computeIfAbsent(type, k -> new ArrayList<>()).add(listener);
        return this;
    }
    public List<UIEventListener> getBubbleListeners(String type) { return List.copyOf(listeners.getOrDefault(type, List.of())); }
    public UIElement removeEventListener(String type, UIEventListener listener) {
        List<UIEventListener> list = listeners.get(type);
        if (list != null) list.remove(listener);
        return this;
    }
    /** Runs the event's listeners on the target, then on each parent, until one stops it. */
    public void dispatchEvent(UIEvent event) {
        for (UIElement e = this; e != null && !event.isStopped(); e = e.parent) {
            event.currentElement = e;
            for (UIEventListener l : e.getBubbleListeners(event.type)) l.onUIEvent(event);
        }
    }

    public float getPositionX() { return posX; }
    public float getPositionY() { return posY; }
    public float getSizeWidth() { return sizeW; }
    public float getSizeHeight() { return sizeH; }

    // --- stand-in hooks, overridden by the elements ---
    /** Size of the element's own content (not its children) for the given inner box; NaN = not known. */
    protected float[] contentSize(float innerWidth, float innerHeight) { return new float[]{0, 0}; }
    /** Scrolling elements may shrink below their content. */
    protected boolean clipsContent() { return false; }
    /** The text the element shows, for finding it by text; null when none. */
    public String shownText() { return null; }
    /** Its text or value for the tree dump; null when none. */
    protected String describe() { return null; }
    /** Types into the element (host hook); false when it takes no text. */
    protected boolean typeText(String text) { return false; }

    public String typeName() {
        Class<?> c = getClass();
        while (c.getSimpleName().isEmpty()) c = c.getSuperclass();
        return c.getEnclosingClass() != null && c.getEnclosingClass() != UIElement.class
                && UIElement.class.isAssignableFrom(c.getEnclosingClass())
                ? c.getEnclosingClass().getSimpleName() + "." + c.getSimpleName() : c.getSimpleName();
    }

    protected static String num(float v) {
        if (v == Math.rint(v) && Math.abs(v) < 1e9) return Long.toString((long) v);
        String s = String.format(Locale.ROOT, "%.4f", v).replaceAll("0+$", "");
        return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
    }
}
