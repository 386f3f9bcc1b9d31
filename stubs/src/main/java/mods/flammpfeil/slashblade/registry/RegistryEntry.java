// Stand-in for the registry holders SlashBlade keeps its slash arts and special effects in (id + registered value).
package mods.flammpfeil.slashblade.registry;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public record RegistryEntry<T>(ResourceLocation id, T value) implements Supplier<T> {
    public ResourceLocation getId() { return id; }

    @Override
    public T get() { return value; }
}
