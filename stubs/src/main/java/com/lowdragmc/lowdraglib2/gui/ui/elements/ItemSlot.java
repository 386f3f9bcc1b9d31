// Stand-in for LDLib2's ItemSlot: shows an item stack; its tooltip is the stack's tooltip unless overridden.
package com.lowdragmc.lowdraglib2.gui.ui.elements;

import com.lowdragmc.lowdraglib2.gui.texture.ColorRectTexture;
import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.util.DrawerHelper;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class ItemSlot extends UIElement {
    private ItemStack item = ItemStack.EMPTY;
    private final SlotStyle slotStyle = new SlotStyle();

    public ItemSlot() {
        layout(l -> l.width(18).height(18));
    }

    public ItemSlot setItem(ItemStack stack, boolean notify) {
        item = stack == null ? ItemStack.EMPTY : stack;
        return this;
    }
    public ItemSlot slotStyle(Consumer<SlotStyle> edit) { edit.accept(slotStyle); return this; }

    public List<Component> getFullTooltipTexts(boolean formatted) { return DrawerHelper.getItemToolTip(item); }

    /** Whether the slot holds this item, given as "namespace:path" or just "path". */
    public boolean isItem(String id) {
        if (item.isEmpty()) return false;
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(item.getItem());
        return key.toString().equals(id) || key.getPath().equals(id);
    }

    @Override
    protected String describe() {
        return item.isEmpty() ? "empty" : BuiltInRegistries.ITEM.getKey(item.getItem()) + " x" + item.getCount();
    }

    public static class SlotStyle {
        public SlotStyle hoverOverlay(ColorRectTexture texture) { return this; }
    }
}
