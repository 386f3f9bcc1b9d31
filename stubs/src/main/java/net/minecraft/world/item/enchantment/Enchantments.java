// Stand-in for Minecraft's Enchantments: a few vanilla enchantments in the enchantment registry.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Enchantments {
    /**
     * A static built-in registry here; in Minecraft enchantments are loaded from data packs into a
     * per-world registry.
     */
    public static final Registry<Enchantment> REGISTRY = BuiltInRegistries.add(new MappedRegistry<>(Registries.ENCHANTMENT));
    public static final ResourceKey<Enchantment> SHARPNESS = register("sharpness");
    public static final ResourceKey<Enchantment> SMITE = register("smite");
    public static final ResourceKey<Enchantment> UNBREAKING = register("unbreaking");
    public static final ResourceKey<Enchantment> FIRE_ASPECT = register("fire_aspect");
    public static final ResourceKey<Enchantment> LOOTING = register("looting");
    public static final ResourceKey<Enchantment> MENDING = register("mending");

    private Enchantments() {
    }

    private static ResourceKey<Enchantment> register(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return REGISTRY.register(id, new Enchantment(Component.translatable("enchantment.minecraft." + name))).key();
    }
}
