// Stand-in for SlashBlade's SlashBladeRegistryEvent: posted on NeoForge.EVENT_BUS when a named blade stack is made.
package mods.flammpfeil.slashblade.event;

import mods.flammpfeil.slashblade.registry.slashblade.SlashBladeDefinition;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public abstract class SlashBladeRegistryEvent extends Event {
    private final SlashBladeDefinition definition;

    protected SlashBladeRegistryEvent(SlashBladeDefinition definition) {
        this.definition = definition;
    }

    public SlashBladeDefinition getSlashBladeDefinition() { return definition; }

    public static class Post extends SlashBladeRegistryEvent {
        private final ItemStack blade;

        public Post(SlashBladeDefinition definition, ItemStack blade) {
            super(definition);
            this.blade = blade;
        }

        public ItemStack getBlade() { return blade; }
    }
}
