// Stand-in for Minecraft's PackResources: read access to one pack's files.
package net.minecraft.server.packs;

import java.io.InputStream;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

public interface PackResources extends AutoCloseable {
    /** A file at the pack's root, such as pack.mcmeta; null when absent. */
    IoSupplier<InputStream> getRootResource(String... path);

    /** Every file under {@code <type>/<namespace>/<path>/}, with its id {@code namespace:path/...}. */
    void listResources(PackType type, String namespace, String path, BiConsumer<ResourceLocation, IoSupplier<InputStream>> output);

    Set<String> getNamespaces(PackType type);

    String packId();

    @Override
    default void close() {
    }
}
