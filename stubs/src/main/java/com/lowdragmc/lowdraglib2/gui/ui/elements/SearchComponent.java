// Stand-in for LDLib2's SearchComponent: a search field; typing runs the search and lists results below, pressing one selects it.
package com.lowdragmc.lowdraglib2.gui.ui.elements;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.utils.UIElementProvider;
import com.lowdragmc.lowdraglib2.utils.search.IResultHandler;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public class SearchComponent<T> extends UIElement {
    public interface ISearchUI<T> {
        void search(String word, IResultHandler<T> resultHandler);
        String resultText(T value);
        void onResultSelected(T value);
    }

    private final ISearchUI<T> searchUI;
    private T value;
    private UIElementProvider<T> provider;
    private final SearchStyle searchStyle = new SearchStyle();
    public final TextField textField = new TextField();
    /** The result list, a pop-up below the field. */
    public final UIElement resultView = new UIElement();

    public SearchComponent(ISearchUI<T> searchUI) {
        this.searchUI = searchUI;
        this.provider = UIElementProvider.text(v -> Component.literal(searchUI.resultText(v)));
        textField.layout(l -> l.widthPercent(100).heightPercent(100));
        textField.setTextResponder(this::search);
        resultView.layout(l -> l.positionAbsolute(0, 100, true).widthPercent(100));
        resultView.setDisplay(false);
        addChildren(textField, resultView);
        addEventListener("mouseDown", e -> { if (resultView.isDisplayed()) hide(); else search(""); });
    }

    public void search(String word) {
        resultView.clearAllChildren();
        searchUI.search(word, result -> {
            UIElement item = provider.createUI(result);
            item.addEventListener("mouseDown", e -> {
                e.stopPropagation();
                setSelected(result, true);
            });
            resultView.addChild(item);
        });
        resultView.setDisplay(true);
    }

    public void hide() {
        resultView.setDisplay(false);
        resultView.clearAllChildren();
    }

    public SearchComponent<T> setSelected(T value, boolean notify) {
        this.value = value;
        textField.setText(value == null ? "" : searchUI.resultText(value), false);
        if (notify) searchUI.onResultSelected(value);
        return this;
    }

    public SearchComponent<T> setCandidateUIProvider(UIElementProvider<T> provider) { this.provider = provider; return this; }
    public SearchComponent<T> searchStyle(Consumer<SearchStyle> edit) { edit.accept(searchStyle); return this; }

    @Override
    protected boolean typeText(String text) {
        textField.setText(text, true);
        return true;
    }

    @Override
    protected String describe() { return "= " + (value == null ? "none" : searchUI.resultText(value)); }

    public static class SearchStyle {
        public SearchStyle maxItemCount(int count) { return this; }
        public SearchStyle scrollerViewHeight(float height) { return this; }
    }
}
