// Stand-in for SlashBlade's SlashArts: a blade's special attack, described by its registry id.
package mods.flammpfeil.slashblade.slasharts;

import mods.flammpfeil.slashblade.registry.SlashArtsRegistry;
import net.minecraft.Util;
import net.minecraft.network.chat.Component;

public class SlashArts {
    public Component getDescription() {
        return Component.translatable(Util.makeDescriptionId("slash_art", SlashArtsRegistry.REGISTRY.getKey(this)));
    }
}
