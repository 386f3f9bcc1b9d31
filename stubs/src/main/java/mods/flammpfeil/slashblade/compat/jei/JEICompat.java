// Stand-in for SlashBlade's JEICompat: the JEI subtype id of a blade (its blade state's translation key).
package mods.flammpfeil.slashblade.compat.jei;

import mezz.jei.api.ingredients.subtypes.UidContext;
import mods.flammpfeil.slashblade.capability.slashblade.BladeStateAccess;
import net.minecraft.world.item.ItemStack;

public final class JEICompat {
    private JEICompat() {
    }

    public static String syncSlashBlade(ItemStack stack, UidContext context) {
        return BladeStateAccess.of(stack).map(BladeStateAccess::getTranslationKey).orElse("");
    }
}
