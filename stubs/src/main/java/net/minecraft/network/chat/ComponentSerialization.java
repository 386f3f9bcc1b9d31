// Stand-in for Minecraft's ComponentSerialization: the JSON text-component codec ({"text"} / {"translate", "with"}).
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import com.mojang.datafixers.util.Pair;

public final class ComponentSerialization {
    public static final Codec<Component> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Pair<Component, T>> decode(DynamicOps<T> ops, T input) {
            JsonElement json = ops.convertTo(JsonOps.INSTANCE, input);
            try {
                return DataResult.success(Pair.of(fromJson(json), input));
            } catch (RuntimeException e) {
                return DataResult.error(() -> "Not a text component: " + json);
            }
        }

        @Override
        public <T> DataResult<T> encode(Component input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(JsonOps.INSTANCE.convertTo(ops, toJson(input)));
        }
    };

    private ComponentSerialization() {
    }

    static Component fromJson(JsonElement json) {
        // A JSON array, which Minecraft reads as a list of joined components, fails here, and
        // style, extra and types such as keybind or score are ignored.
        if (json.isJsonPrimitive()) return Component.literal(json.getAsString());
        JsonObject o = json.getAsJsonObject();
        if (o.has("text")) return Component.literal(o.get("text").getAsString());
        JsonArray with = o.has("with") ? o.getAsJsonArray("with") : new JsonArray();
        Object[] args = new Object[with.size()];
        for (int i = 0; i < args.length; i++) args[i] = fromJson(with.get(i));
        return Component.translatable(o.get("translate").getAsString(), args);
    }

    static JsonElement toJson(Component c) {
        JsonObject o = new JsonObject();
        // Styles are not written here, unlike Minecraft's codec.
        if (c instanceof MutableComponent m && m.getKey() != null) {
            o.addProperty("translate", m.getKey());
            JsonArray with = new JsonArray();
            for (Object arg : m.getArgs()) with.add(arg instanceof Component a ? toJson(a) : new JsonPrimitive(String.valueOf(arg)));
            if (!with.isEmpty()) o.add("with", with);
        } else {
            o.addProperty("text", c.getString());
        }
        return o;
    }
}
