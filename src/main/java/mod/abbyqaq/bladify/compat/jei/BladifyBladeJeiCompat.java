/*
 * Gives JEI a way to tell this mod's blade stacks apart from one another. When JEI asks for item
 * subtypes, each entry in BladifyItems.ITEMS is checked, and each one that is an ItemSlashBlade
 * gets an interpreter that hands the work to JEICompat.syncSlashBlade.
 */
package mod.abbyqaq.bladify.compat.jei;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.ISubtypeRegistration;

import mod.abbyqaq.bladify.BladifyMod;
import mod.abbyqaq.bladify.init.BladifyItems;

import mods.flammpfeil.slashblade.compat.jei.JEICompat;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.resources.ResourceLocation;

/**
 * 把 JEI 的子类型识别接到本 mod 的刀身上，让 JEI 能按刀区分条目。<br>
 * 识别逻辑直接交给 {@code JEICompat.syncSlashBlade}。
 */
@JeiPlugin
public class BladifyBladeJeiCompat implements IModPlugin {

    @Override
    public ResourceLocation getPluginUid() {
        // JEI identifies the plugin by this id, so it has to stay the same from one run to the
        // next.
        return BladifyMod.prefix("jei_plugin");
    }

    @Override
    public void registerItemSubtypes(final ISubtypeRegistration registration) {
        // Entries that are not ItemSlashBlade are skipped and get no interpreter.
        BladifyItems.ITEMS.getEntries().forEach(item -> {
            if (item.get() instanceof ItemSlashBlade bladeItem) {
                // The lambda passes both the stack and the context straight through.
                registration.registerSubtypeInterpreter(bladeItem, (stack, context) -> JEICompat.syncSlashBlade(stack, context));
            }
        });
    }
}
