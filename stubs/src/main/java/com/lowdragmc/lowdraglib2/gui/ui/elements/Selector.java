// Stand-in for LDLib2's Selector: shows the selected candidate; a press opens the candidate list, pressing a candidate selects it.
package com.lowdragmc.lowdraglib2.gui.ui.elements;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.utils.UIElementProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public class Selector<T> extends UIElement {
    private final List<T> candidates = new ArrayList<>();
    private T value;
    private UIElementProvider<T> provider = UIElementProvider.text(v -> Component.literal(String.valueOf(v)));
    private Consumer<T> onValueChanged;
    private final SelectorStyle selectorStyle = new SelectorStyle();
    private final UIElement display = new UIElement();
    /** The candidate list, a pop-up below the selector. */
    public final UIElement listView = new UIElement();

    public Selector() {
        layout(l -> l.height(14));
        listView.layout(l -> l.positionAbsolute(0, 100, true).widthPercent(100));
        listView.setDisplay(false);
        addChildren(display, listView);
        addEventListener("mouseDown", e -> { if (isOpen()) close(); else open(); });
    }

    public Selector<T> setCandidates(List<T> list) { candidates.clear(); candidates.addAll(list); return this; }
    public Selector<T> setCandidateUIProvider(UIElementProvider<T> provider) { this.provider = provider; refresh(); return this; }
    public Selector<T> setOnValueChanged(Consumer<T> listener) { onValueChanged = listener; return this; }
    public Selector<T> selectorStyle(Consumer<SelectorStyle> edit) { edit.accept(selectorStyle); return this; }

    public Selector<T> setSelected(T value, boolean notify) {
        this.value = value;
        refresh();
        if (notify && onValueChanged != null) onValueChanged.accept(value);
        return this;
    }

    public boolean isOpen() { return listView.isDisplayed(); }

    public void open() {
        listView.clearAllChildren();
        for (T candidate : candidates) {
            UIElement item = provider.createUI(candidate);
            item.addEventListener("mouseDown", e -> {
                e.stopPropagation();
                close();
                setSelected(candidate, true);
            });
            listView.addChild(item);
        }
        listView.setDisplay(true);
    }

    public void close() {
        listView.setDisplay(false);
        listView.clearAllChildren();
    }

    private void refresh() {
        display.clearAllChildren();
        if (value != null) display.addChild(provider.createUI(value));
    }

    public String valueText() { return firstText(display); }

    static String firstText(UIElement e) {
        if (e.shownText() != null) return e.shownText();
        for (UIElement c : e.getChildren()) {
            String t = firstText(c);
            if (t != null) return t;
        }
        return null;
    }

    @Override
    protected String describe() { return "= " + (value == null ? "none" : valueText()); }

    public static class SelectorStyle {
        public SelectorStyle maxItemCount(int count) { return this; }
    }
}
