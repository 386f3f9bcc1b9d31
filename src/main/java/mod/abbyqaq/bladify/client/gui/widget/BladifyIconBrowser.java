package mod.abbyqaq.bladify.client.gui.widget;

import com.lowdragmc.lowdraglib2.gui.texture.ColorRectTexture;
import com.lowdragmc.lowdraglib2.gui.ui.ModularUI;
import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.data.ScrollerMode;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Button;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Dialog;
import com.lowdragmc.lowdraglib2.gui.ui.elements.ItemSlot;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Label;
import com.lowdragmc.lowdraglib2.gui.ui.elements.ScrollerView;
import com.lowdragmc.lowdraglib2.gui.ui.elements.TextField;

import dev.vfyjxf.taffy.style.FlexDirection;
import dev.vfyjxf.taffy.style.FlexWrap;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Supplier;

import mod.abbyqaq.bladify.client.gui.theme.Vibrancy;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Searchable grid of icon slots with two tooltip behaviors:
 * <ul>
 *   <li>hovering shows the entry's short summary plus a shift hint;</li>
 *   <li>shift swaps that for the entry's full details.</li>
 * </ul>
 * Icons group by namespace under a header label.
 */
public final class BladifyIconBrowser {
    private BladifyIconBrowser() {}

    private static final int COLUMNS = 9;
    private static final float SLOT = 18f;
    private static final float GAP = 2f;
    private static final float GRID_H = 122f;
    private static final float DIALOG_W = 190f;

    /**
     * Shows the browser in a modal dialog; {@code onPick} receives the
     * clicked entry's id and the dialog closes itself. Returns the dialog so
     * callers may hook extra buttons.
     */
    public static Dialog show(ModularUI owner, String title, List<Entry> entries, Consumer<ResourceLocation> onPick) {
        Dialog dialog = new Dialog();
        dialog.setTitle(title);
        // Only the width is fixed; the height follows the content, with the grid capped at GRID_H
        // by its scroller.
        dialog.overlay.layout(l -> l.width(DIALOG_W));
        // The dialog closes before the consumer runs, so onPick always sees it already closed.
        dialog.addContent(embedded(entries, id -> {
            dialog.close();
            onPick.accept(id);
        }, GRID_H));
        var close = new Button();
        close.setText(Component.translatable("gui.bladify.close"));
        close.setOnClick(e -> dialog.close());
        dialog.addButton(close);
        dialog.show(owner);
        return dialog;
    }

    /**
     * The grid plus its search field as a plain element for embedding inline.
     * The dialog {@link #show} variant wraps this. {@code height} sets the
     * scroll well.
     */
    public static UIElement embedded(List<Entry> entries, Consumer<ResourceLocation> onPick, float height) {
        var grid = new UIElement().layout(l -> {
            l.widthPercent(100);
            l.flexDirection(FlexDirection.ROW);
            l.flexWrap(FlexWrap.WRAP);
            l.gapAll(GAP);
        });
        var search = new TextField();
        // Each keystroke rebuilds the whole grid from the full entry list.
        search.setTextResponder(text -> fillGrid(grid, entries, text, onPick));
        search.textFieldStyle(s -> s.placeholder(Component.translatable("gui.bladify.search")));
        search.layout(l -> {
            l.widthPercent(100);
            l.height(16);
        });

        var scroller = new ScrollerView();
        scroller.layout(l -> {
            l.widthPercent(100);
            l.height(height);
        });
        scroller.scrollerStyle(s -> s.mode(ScrollerMode.VERTICAL));
        scroller.addScrollViewChild(grid);

        var holder = new UIElement().layout(l -> {
            l.widthPercent(100);
            l.flexDirection(FlexDirection.COLUMN);
            l.gapAll(3f);
        });
        holder.addChildren(search, scroller);
        // The responder fires only on edits, so the first fill, with every entry, happens here.
        fillGrid(grid, entries, "", onPick);
        return holder;
    }

    private static void fillGrid(UIElement grid, List<Entry> entries, @Nullable String text,
            Consumer<ResourceLocation> onPick) {
        // Old slots and headers go first, so a rebuild never leaves stale children behind.
        grid.clearAllChildren();
        // Null or all-space text counts as an empty query. ROOT lowercasing keeps matching free of
        // locale-specific case rules.
        String query = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        int shown = 0;
        // Starting at null makes the first shown entry always get a header. Headers appear only
        // when consecutive shown entries change namespace, so entries must arrive grouped by
        // namespace or a namespace gets repeated headers.
        String currentNamespace = null;
        for (Entry entry : entries) {
            if (!query.isEmpty() && !entry.matches(query)) {
                continue;
            }
            if (!entry.id().getNamespace().equals(currentNamespace)) {
                currentNamespace = entry.id().getNamespace();
                grid.addChild(namespaceHeader(currentNamespace));
            }
            grid.addChild(new IconSlot(entry, onPick));
            shown++;
        }
        // An empty list and a search with no hits show different messages.
        if (shown == 0) {
            // Never a bare empty scroller.
            grid.addChild(new Label().setText(entries.isEmpty()
                    ? "gui.bladify.browser.empty" : "gui.bladify.no_match"));
        }
    }

    private static UIElement namespaceHeader(String namespace) {
        var label = new Label();
        label.setText(Component.literal(namespace));
        label.addClass(Vibrancy.SECTION);
        // A marginTop air-gap separates groups since the flex wrap has no
        // hard row break.
        label.layout(l -> {
            // Full width makes the header fill a whole wrapped line, so its group's icons start on
            // the next row.
            l.widthPercent(100);
            l.marginTop(4f);
        });
        return label;
    }

    /**
     * One pickable icon. {@code id} is the value handed to the consumer;
     * {@code details} is the shift-expanded tooltip body.
     */
    public record Entry(ResourceLocation id, ItemStack icon,
            List<Component> summary, Supplier<List<Component>> details) {
        /**
         * The query must already be lowercased. It matches the full "namespace:path" id or the
         * plain text of any summary line.
         */
        boolean matches(String lowerCaseQuery) {
            return id.toString().toLowerCase(Locale.ROOT).contains(lowerCaseQuery)
                    || summary.stream().anyMatch(
                    line -> line.getString().toLowerCase(Locale.ROOT).contains(lowerCaseQuery));
        }
    }

    /**
     * The stock ItemSlot with its own backdrop and a dual-tooltip override:
     * summary by default, full details on shift.
     */
    private static final class IconSlot extends ItemSlot {
        private final Entry entry;

        IconSlot(Entry entry, Consumer<ResourceLocation> onPick) {
            this.entry = entry;
            setItem(entry.icon(), false);
            // Faint translucent-white well with a slightly brighter hover overlay.
            getStyle().backgroundTexture(new ColorRectTexture(0x14FFFFFF));
            slotStyle(s -> s.hoverOverlay(new ColorRectTexture(0x1FFFFFFF)));
            // There is no button check, so any mouse button picks the entry on press.
            addEventListener("mouseDown", e -> onPick.accept(entry.id()));
        }

        @Override
        public List<Component> getFullTooltipTexts(boolean formatted) {
            // This is checked on every tooltip query, so pressing shift while hovering swaps the
            // text live. details is only computed while shift is held.
            if (Screen.hasShiftDown()) {
                return entry.details().get();
            }
            // The summary is copied so that appending the hint never grows the entry's own list.
            List<Component> lines = new ArrayList<>(entry.summary());
            lines.add(Component.translatable("gui.bladify.browser.shift_hint")
                    .withStyle(ChatFormatting.DARK_GRAY));
            return lines;
        }
    }
}
