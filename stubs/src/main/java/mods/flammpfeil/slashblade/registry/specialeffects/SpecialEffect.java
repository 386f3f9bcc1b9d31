// Stand-in for SlashBlade's SpecialEffect: a passive blade effect, described by its registry id.
package mods.flammpfeil.slashblade.registry.specialeffects;

import mods.flammpfeil.slashblade.registry.SpecialEffectsRegistry;
import net.minecraft.Util;
import net.minecraft.network.chat.Component;

public class SpecialEffect {
    public Component getDescription() {
        return Component.translatable(Util.makeDescriptionId("se", SpecialEffectsRegistry.REGISTRY.getKey(this)));
    }
}
