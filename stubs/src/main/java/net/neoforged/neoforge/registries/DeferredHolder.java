// Stand-in for NeoForge's DeferredHolder: a registry entry that is filled when its registry registers.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<R> key;
    private T value;

    public DeferredHolder(ResourceKey<? extends Registry<R>> registry, ResourceLocation id) {
        this.key = ResourceKey.create(registry, id);
    }

    public ResourceLocation getId() {
        return key.location();
    }

    @Override
    public T get() {
        if (value == null) throw new IllegalStateException("Registry entry not present: " + key.location());
        return value;
    }

    /**
     * Filled only by DeferredRegister here; NeoForge's holder looks its value up in the registry.
     */
    void bind(T registered) {
        value = registered;
    }
}
