package mod.abbyqaq.bladify.client.gui.widget;

import com.lowdragmc.lowdraglib2.gui.ui.ModularUI;
import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Button;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Dialog;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Label;
import com.lowdragmc.lowdraglib2.gui.ui.elements.ScrollerView;
import com.lowdragmc.lowdraglib2.gui.ui.elements.TextField;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Toggle;

import dev.vfyjxf.taffy.style.FlexDirection;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;

import mod.abbyqaq.bladify.client.gui.theme.Vibrancy;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Checkbox-list popup for picking zero-or-more ids, searchable and able to
 * scroll when long. Shown in a modal {@link Dialog}.
 */
public final class BladifyMultiSelectPopup {
    private BladifyMultiSelectPopup() {}

    /** One pickable entry: the value, and the line its row shows. */
    public record Option(ResourceLocation id, Component label) {
        /**
         * The caller passes an already-lowercased query. It matches against the id string or the
         * row's plain label text.
         */
        boolean matches(String lowerCaseQuery) {
            return id.toString().toLowerCase(Locale.ROOT).contains(lowerCaseQuery)
                    || label.getString().toLowerCase(Locale.ROOT).contains(lowerCaseQuery);
        }
    }

    /** A checkbox row's height, and the well a long list scrolls in. */
    private static final float ROW_H = 13;
    private static final float LIST_H = 140;
    /** Past this many options the list becomes a scroll well. */
    private static final int SCROLL_THRESHOLD = 12;

    /**
     * Shows the list in a modal dialog. Toggling raises the picked set to the
     * consumer immediately; the confirm button only closes the dialog.
     * Returns the dialog.
     */
    public static Dialog show(ModularUI host, String title, List<Option> options, Set<ResourceLocation> selected,
                              Consumer<List<ResourceLocation>> onChange) {
        // Working copy, so the caller's set is never mutated.
        Set<ResourceLocation> current = new LinkedHashSet<>(selected);
        var dialog = new Dialog();
        dialog.setTitle(title);

        var list = new UIElement().layout(l -> {
            l.widthPercent(100);
            l.flexDirection(FlexDirection.COLUMN);
            l.gapAll(1);
        });

        UIElement listHolder;
        // This is decided once from the full option count, not the filtered count. Exactly 12
        // options stay unscrolled, and 13 get the LIST_H well.
        if (options.size() > SCROLL_THRESHOLD) {
            var scroller = new ScrollerView();
            scroller.layout(l -> {
                l.widthPercent(100);
                l.height(LIST_H);
            });
            scroller.addScrollViewChild(list);
            listHolder = scroller;
        } else {
            listHolder = list;
        }

        var search = new TextField();
        // Rows rebuild from the shared working set, so ticks survive filtering and clearing the
        // search.
        search.setTextResponder(text -> rebuildRows(list, options, current, text, onChange));
        search.textFieldStyle(s -> s.placeholder(Component.translatable("gui.bladify.search")));
        search.layout(l -> {
            l.widthPercent(100);
            l.height(16);
        });

        var content = new UIElement().layout(l -> {
            l.widthPercent(100);
            l.flexDirection(FlexDirection.COLUMN);
            l.gapAll(3);
        });
        content.addChildren(search, listHolder);
        dialog.addContent(content);
        // The initial build shows every option; the responder fires only on edits.
        rebuildRows(list, options, current, "", onChange);

        var confirm = new Button();
        confirm.addClass(Vibrancy.PRIMARY);
        confirm.setText(Component.translatable("gui.bladify.confirm"));
        // Changes were already sent on each toggle, so closing here or any other way reverts
        // nothing.
        confirm.setOnClick(e -> dialog.close());
        dialog.addButton(confirm);
        dialog.show(host);
        return dialog;
    }

    private static void rebuildRows(UIElement list, List<Option> options, Set<ResourceLocation> selected,
                                    String query, Consumer<List<ResourceLocation>> onChange) {
        list.clearAllChildren();
        String lowered = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        int shown = 0;
        for (Option option : options) {
            if (!lowered.isEmpty() && !option.matches(lowered)) {
                continue;
            }
            var box = new Toggle();
            box.setText(option.label());
            // The state is set before the listener is attached, so building rows never raises
            // onChange.
            box.setOn(selected.contains(option.id()), false);
            box.setOnToggleChanged(on -> {
                if (on) {
                    // This mutates the dialog's working copy, which every rebuild shares.
                    selected.add(option.id());
                } else {
                    selected.remove(option.id());
                }
                // Raise a fresh snapshot rather than the shared set.
                onChange.accept(snapshot(options, selected));
            });
            box.layout(l -> {
                l.widthPercent(100);
                l.height(ROW_H);
            });
            list.addChild(box);
            shown++;
        }
        // With no options at all this also shows the no-match text, even without a search.
        if (shown == 0) {
            // An unmatched search must not leave a blank space.
            list.addChild(new Label().setText("gui.bladify.no_match").layout(l -> l.height(ROW_H)));
        }
    }

    /** Rebuilds the picked ids in option order rather than click order. */
    private static List<ResourceLocation> snapshot(List<Option> options, Set<ResourceLocation> selected) {
        // Ids in the selected set that no option carries are dropped. Example: options [a, b, c],
        // with c clicked and then a, gives [a, c]. The returned list cannot be modified.
        var out = new ArrayList<ResourceLocation>(selected.size());
        for (Option option : options) {
            if (selected.contains(option.id())) {
                out.add(option.id());
            }
        }
        return List.copyOf(out);
    }
}
