// Stand-in for Minecraft's Pack: a discovered pack with its pack.mcmeta metadata and selection rules.
package net.minecraft.server.packs.repository;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;

import org.slf4j.Logger;

public class Pack {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final PackLocationInfo location;
    private final ResourcesSupplier resources;
    private final Metadata metadata;
    private final PackSelectionConfig selectionConfig;

    public Pack(PackLocationInfo location, ResourcesSupplier resources, Metadata metadata, PackSelectionConfig selectionConfig) {
        this.location = location;
        this.resources = resources;
        this.metadata = metadata;
        this.selectionConfig = selectionConfig;
    }

    /** Reads pack.mcmeta; a pack without a readable one is skipped (null), as vanilla does. */
    public static Pack readMetaAndCreate(PackLocationInfo location, ResourcesSupplier resources, PackType type, PackSelectionConfig selection) {
        try (PackResources opened = resources.openPrimary(location)) {
            var meta = opened.getRootResource("pack.mcmeta");
            if (meta == null) {
                LOGGER.warn("Missing metadata in pack {}", location.id());
                return null;
            }
            try (var reader = new InputStreamReader(meta.get(), StandardCharsets.UTF_8)) {
                JsonObject pack = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("pack");
                // A description given as a JSON text object throws here and the pack is skipped;
                // Minecraft reads it as a text component.
                Component description = Component.literal(pack.has("description") ? pack.get("description").getAsString() : "");
                // Any pack_format is accepted here; Minecraft compares it with the game's own to
                // mark packs too old or too new.
                return new Pack(location, resources, new Metadata(description, pack.get("pack_format").getAsInt()), selection);
            }
        } catch (Exception e) {
            LOGGER.warn("Failed to read pack {} metadata", location.id(), e);
            return null;
        }
    }

    public String getId() {
        return location.id();
    }

    public PackResources open() {
        return resources.openFull(location, metadata);
    }

    public boolean isRequired() {
        return selectionConfig.required();
    }

    public Position getDefaultPosition() {
        return selectionConfig.defaultPosition();
    }

    public enum Position {
        TOP, BOTTOM
    }

    public record Metadata(Component description, int packFormat) {
    }

    public interface ResourcesSupplier {
        PackResources openPrimary(PackLocationInfo location);

        PackResources openFull(PackLocationInfo location, Metadata metadata);
    }
}
