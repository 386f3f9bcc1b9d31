// Stand-in for Minecraft's MappedRegistry (and DefaultedRegistry when a default id is given).
package net.minecraft.core;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultId;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public Holder.Reference<T> register(ResourceLocation id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.create(key, id), value);
        byId.put(id, holder);
        // A value registered under a second id is not refused here, unlike the game's registry.
        // This map then holds the later holder, so getKey returns the newer id.
        byValue.put(value, holder);
        return holder;
    }

    /** Binds each entry to the tags that hold it (what the tag loader found). */
    public void bindTags(Map<TagKey<T>, ? extends Collection<T>> tags) {
        Map<T, Set<TagKey<T>>> perValue = new HashMap<>();
        tags.forEach((tag, values) -> values.forEach(v -> perValue.computeIfAbsent(v, x -> new LinkedHashSet<>()).add(tag)));
        byId.values().forEach(h -> h.bindTags(perValue.getOrDefault(h.value(), Set.of())));
    }

    @Override
    public T get(ResourceLocation id) {
        Holder.Reference<T> holder = id == null ? null : byId.get(id);
        if (holder == null && defaultId != null) holder = byId.get(defaultId);
        return holder == null ? null : holder.value();
    }

    @Override
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder.key().location() : defaultId;
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        // Builds a fresh snapshot on each call, so later registrations do not show in it, unlike
        // the game's live view.
        Set<Map.Entry<ResourceKey<T>, T>> out = new LinkedHashSet<>();
        byId.values().forEach(h -> out.add(new AbstractMap.SimpleImmutableEntry<>(h.key(), h.value())));
        return out;
    }

    @Override
    public Set<ResourceLocation> keySet() {
        return Set.copyOf(byId.keySet());
    }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    @Override
    public Stream<Holder.Reference<T>> listElements() {
        return byId.values().stream();
    }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
        return getHolder(key.location());
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().stream().map(Holder.Reference::value).iterator();
    }
}
