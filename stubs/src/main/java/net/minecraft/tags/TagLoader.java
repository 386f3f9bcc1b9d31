// Stand-in for Minecraft's TagLoader: reads data/<ns>/tags/<registry>/*.json from the packs and resolves #tag entries.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;

public final class TagLoader {
    private static final Logger LOGGER = LogUtils.getLogger();

    private TagLoader() {
    }

    private record Entry(String id, boolean tag, boolean required) {
    }

    public static <T> Map<TagKey<T>, List<T>> load(ResourceManager manager, Registry<T> registry, String directory) {
        Map<ResourceLocation, List<Entry>> raw = new LinkedHashMap<>();
        String prefix = directory + "/";
        manager.listResourceStacks(directory, id -> id.getPath().endsWith(".json")).forEach((file, stack) -> {
            String path = file.getPath().substring(prefix.length(), file.getPath().length() - ".json".length());
            List<Entry> entries = new ArrayList<>();
            for (Resource resource : stack) {
                try (Reader reader = resource.openAsReader()) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) entries.clear();
                    // Only values and replace are read; NeoForge's remove list is ignored here.
                    for (JsonElement value : json.getAsJsonArray("values")) {
                        String text = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                        boolean required = !value.isJsonObject() || !value.getAsJsonObject().has("required")
                                || value.getAsJsonObject().get("required").getAsBoolean();
                        entries.add(new Entry(text.startsWith("#") ? text.substring(1) : text, text.startsWith("#"), required));
                    }
                } catch (Exception e) {
                    LOGGER.error("Couldn't read tag list {} from {} in data pack {}", file, file, resource.sourcePackId(), e);
                }
            }
            raw.put(ResourceLocation.fromNamespaceAndPath(file.getNamespace(), path), entries);
        });
        Map<TagKey<T>, List<T>> out = new LinkedHashMap<>();
        for (ResourceLocation id : raw.keySet()) {
            Set<T> values = new LinkedHashSet<>();
            // A failed tag is logged without the list of its missing references, which Minecraft's
            // message includes.
            if (resolve(id, raw, registry, values, new HashSet<>())) out.put(TagKey.create(registry.key(), id), List.copyOf(values));
            else LOGGER.error("Couldn't load tag {} as it is missing following references", id);
        }
        return out;
    }

    private static <T> boolean resolve(ResourceLocation id, Map<ResourceLocation, List<Entry>> raw, Registry<T> registry,
                                       Set<T> out, Set<ResourceLocation> visiting) {
        if (!visiting.add(id)) return false;
        for (Entry entry : raw.getOrDefault(id, List.of())) {
            ResourceLocation ref = ResourceLocation.tryParse(entry.id());
            boolean ok;
            if (ref == null) {
                ok = false;
            } else if (entry.tag()) {
                ok = raw.containsKey(ref) && resolve(ref, raw, registry, out, visiting);
            } else {
                ok = registry.containsKey(ref);
                if (ok) out.add(registry.get(ref));
            }
            if (!ok && entry.required()) return false;
        }
        visiting.remove(id);
        return true;
    }
}
