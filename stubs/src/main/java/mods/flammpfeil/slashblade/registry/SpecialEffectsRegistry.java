// Stand-in for SlashBlade's SpecialEffectsRegistry: the slashblade:special_effects registry and its entries.
package mods.flammpfeil.slashblade.registry;

import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class SpecialEffectsRegistry {
    public static final ResourceKey<Registry<SpecialEffect>> REGISTRY_KEY =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("slashblade", "special_effects"));
    public static final Registry<SpecialEffect> REGISTRY = BuiltInRegistries.add(new MappedRegistry<>(REGISTRY_KEY));

    public static final RegistryEntry<SpecialEffect> WITHER_EDGE = register("wither_edge");
    public static final RegistryEntry<SpecialEffect> BLOOD_DRAIN = register("blood_drain");
    public static final RegistryEntry<SpecialEffect> STORM_EDGE = register("storm_edge");

    private SpecialEffectsRegistry() {
    }

    private static RegistryEntry<SpecialEffect> register(String path) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("slashblade", path);
        return new RegistryEntry<>(id, Registry.register(REGISTRY, id, new SpecialEffect()));
    }

    /** Forces the registrations above. */
    public static void bootstrap() {
    }
}
