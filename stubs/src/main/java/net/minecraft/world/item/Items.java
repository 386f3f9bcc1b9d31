// Stand-in for Minecraft's Items: the few vanilla items the stand-in game has.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/**
 * The swords and the bow are plain Items with properties only, unlike Minecraft, where they are
 * SwordItem and BowItem with their own behaviour.
 */
public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item(new Item.Properties().durability(1561)
            .attributes(ItemAttributeModifiers.sword(6, -2.4))));
    public static final Item IRON_SWORD = register("iron_sword", new Item(new Item.Properties().durability(250)
            .attributes(ItemAttributeModifiers.sword(5, -2.4))));
    public static final Item BOW = register("bow", new Item(new Item.Properties().durability(384)));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));

    private Items() {
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, "minecraft:" + name, item);
    }
}
