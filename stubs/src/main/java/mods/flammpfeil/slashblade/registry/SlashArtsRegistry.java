// Stand-in for SlashBlade's SlashArtsRegistry: the slashblade:slash_arts registry and its entries.
package mods.flammpfeil.slashblade.registry;

import mods.flammpfeil.slashblade.slasharts.SlashArts;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class SlashArtsRegistry {
    public static final ResourceKey<Registry<SlashArts>> SLASH_ARTS_REGISTRY_KEY =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("slashblade", "slash_arts"));
    public static final Registry<SlashArts> REGISTRY = BuiltInRegistries.add(new MappedRegistry<>(SLASH_ARTS_REGISTRY_KEY));

    public static final RegistryEntry<SlashArts> NONE = register("none");
    public static final RegistryEntry<SlashArts> JUDGEMENT_CUT = register("judgement_cut");
    public static final RegistryEntry<SlashArts> CIRCLE_SLASH = register("circle_slash");
    public static final RegistryEntry<SlashArts> DRIVE_VERTICAL = register("drive_vertical");
    public static final RegistryEntry<SlashArts> WAVE_EDGE = register("wave_edge");

    private SlashArtsRegistry() {
    }

    private static RegistryEntry<SlashArts> register(String path) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("slashblade", path);
        return new RegistryEntry<>(id, Registry.register(REGISTRY, id, new SlashArts()));
    }

    /** Forces the registrations above. */
    public static void bootstrap() {
    }
}
