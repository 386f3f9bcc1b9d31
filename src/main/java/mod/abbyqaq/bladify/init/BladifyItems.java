/*
 * Registers the mod's single blade item on a deferred register. The item is built on the
 * SlashBlade item tier and carries the mod's default blade state as a component. The caller must
 * attach the register to the mod event bus.
 */
package mod.abbyqaq.bladify.init;

import mod.abbyqaq.bladify.BladifyMod;
import mod.abbyqaq.bladify.item.BladifyBladeItem;

import mods.flammpfeil.slashblade.capability.slashblade.SlashBladeDataComponents;
import mods.flammpfeil.slashblade.item.ItemTierSlashBlade;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Bladify 的物品注册入口。 */
public class BladifyItems {

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(Registries.ITEM, BladifyMod.MODID);

    /**
     * The supplier builds the item when registration runs. Every new stack of this item starts
     * with DEFAULT_BLADE_STATE, so it uses the mod's own model, texture and carry type unless that
     * component is changed later.
     */
    public static final DeferredHolder<Item, Item> BLADIFY_BLADE =
            ITEMS.register("bladify_blade", () -> new BladifyBladeItem(
                    new ItemTierSlashBlade(40, 4.0F),
                    4,
                    0.0F,
                    new Item.Properties().component(
                            SlashBladeDataComponents.BLADE_STATE_DATA,
                            BladifyBladeItem.DEFAULT_BLADE_STATE)));

    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }
}
