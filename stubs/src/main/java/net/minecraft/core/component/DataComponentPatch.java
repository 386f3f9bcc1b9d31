// Stand-in for Minecraft's DataComponentPatch: components set or removed on a stack relative to its item's defaults.
package net.minecraft.core.component;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());
    /** {"ns:id": value, "!ns:id": {}} as vanilla writes it. */
    public static final Codec<DataComponentPatch> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Pair<DataComponentPatch, T>> decode(DynamicOps<T> ops, T input) {
            // The input goes through JSON, so other ops work only as far as their data converts to
            // JSON and back; vanilla's codec reads the given ops directly.
            JsonElement json = ops.convertTo(JsonOps.INSTANCE, input);
            if (!json.isJsonObject()) return DataResult.error(() -> "Not a map: " + json);
            Builder builder = builder();
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                boolean removed = e.getKey().startsWith("!");
                ResourceLocation id = ResourceLocation.tryParse(removed ? e.getKey().substring(1) : e.getKey());
                DataComponentType<?> type = id == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.get(id);
                if (type == null || type.isTransient()) return DataResult.error(() -> "No component with type: " + e.getKey());
                if (removed) {
                    builder.remove(type);
                    continue;
                }
                DataResult<?> value = type.codec().parse(ops, JsonOps.INSTANCE.convertTo(ops, e.getValue()));
                if (value.error().isPresent()) return DataResult.error(() -> value.error().get().message());
                builder.map.put(type, Optional.of(value.result().orElseThrow()));
            }
            return DataResult.success(Pair.of(builder.build(), input));
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encode(DataComponentPatch patch, DynamicOps<T> ops, T prefix) {
            JsonObject out = new JsonObject();
            for (Map.Entry<DataComponentType<?>, Optional<?>> e : patch.map.entrySet()) {
                String id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey()).toString();
                if (e.getValue().isEmpty()) {
                    out.add("!" + id, new JsonObject());
                    continue;
                }
                Codec<Object> codec = (Codec<Object>) e.getKey().codec();
                DataResult<T> value = codec.encodeStart(ops, e.getValue().get());
                if (value.error().isPresent()) return DataResult.error(() -> value.error().get().message());
                out.add(id, ops.convertTo(JsonOps.INSTANCE, value.result().orElseThrow()));
            }
            // The prefix is ignored, whereas a vanilla map codec merges its entries into the
            // prefix.
            return DataResult.success(JsonOps.INSTANCE.convertTo(ops, out));
        }
    };

    private final Map<DataComponentType<?>, Optional<?>> map;

    DataComponentPatch(Map<DataComponentType<?>, Optional<?>> map) {
        this.map = Collections.unmodifiableMap(new LinkedHashMap<>(map));
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public Set<Map.Entry<DataComponentType<?>, Optional<?>>> entrySet() {
        return map.entrySet();
    }

    public DataComponentPatch forget(Predicate<DataComponentType<?>> predicate) {
        Map<DataComponentType<?>, Optional<?>> kept = new LinkedHashMap<>(map);
        kept.keySet().removeIf(predicate);
        return new DataComponentPatch(kept);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataComponentPatch p && p.map.equals(map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    public static final class Builder {
        private final Map<DataComponentType<?>, Optional<?>> map = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) {
            map.put(type, Optional.of(value));
            return this;
        }

        public <T> Builder remove(DataComponentType<T> type) {
            map.put(type, Optional.empty());
            return this;
        }

        public DataComponentPatch build() {
            return new DataComponentPatch(map);
        }
    }
}
