// Stand-in for LDLib2's DrawerHelper: only the item tooltip text (hover name, then the item id in dark grey).
package com.lowdragmc.lowdraglib2.gui.util;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class DrawerHelper {
    private DrawerHelper() {}

    public static List<Component> getItemToolTip(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return List.of();
        return List.of(stack.getHoverName(),
                Component.literal(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()).withStyle(ChatFormatting.DARK_GRAY));
    }
}
