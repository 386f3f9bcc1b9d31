// Stand-in for Minecraft's CreativeModeTabs: the vanilla tabs with the stand-in's items.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;

public final class CreativeModeTabs {
    /**
     * Only a combat tab with three items here; Minecraft's combat tab lists far more.
     */
    public static final CreativeModeTab COMBAT = register("combat", CreativeModeTab.builder().title(Component.translatable("itemGroup.combat"))
            .displayItems((p, out) -> List.of(Items.IRON_SWORD, Items.DIAMOND_SWORD, Items.BOW).forEach(i -> out.accept(new ItemStack(i)))).build());

    private CreativeModeTabs() {
    }

    private static CreativeModeTab register(String name, CreativeModeTab tab) {
        return Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, "minecraft:" + name, tab);
    }

    public static List<CreativeModeTab> allTabs() {
        List<CreativeModeTab> tabs = new ArrayList<>();
        BuiltInRegistries.CREATIVE_MODE_TAB.forEach(tabs::add);
        return tabs;
    }
}
