// Stand-in for Minecraft's PathPackResources: a pack that is a folder on disk.
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.resources.IoSupplier;

public class PathPackResources implements PackResources {
    private final String id;
    private final Path root;

    public PathPackResources(String id, Path root) {
        this.id = id;
        this.root = root;
    }

    @Override
    public IoSupplier<InputStream> getRootResource(String... path) {
        // Path parts are joined as given; Minecraft's PathPackResources validates each part first.
        return supplier(root.resolve(String.join("/", path)));
    }

    @Override
    public void listResources(PackType type, String namespace, String path, BiConsumer<ResourceLocation, IoSupplier<InputStream>> output) {
        Path nsDir = root.resolve(type.getDirectory()).resolve(namespace);
        Path dir = nsDir.resolve(path);
        if (!Files.isDirectory(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            for (Path file : files.filter(Files::isRegularFile).sorted().toList()) {
                ResourceLocation rl = ResourceLocation.tryParse(namespace + ":" + nsDir.relativize(file).toString().replace('\\', '/'));
                // A file whose path is no valid resource location is dropped silently; Minecraft
                // logs it.
                if (rl != null) output.accept(rl, () -> Files.newInputStream(file));
            }
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Override
    public Set<String> getNamespaces(PackType type) {
        Set<String> out = new TreeSet<>();
        try (Stream<Path> dirs = Files.list(root.resolve(type.getDirectory()))) {
            // Any folder name counts as a namespace here; Minecraft skips and warns about invalid
            // ones.
            dirs.filter(Files::isDirectory).forEach(d -> out.add(d.getFileName().toString()));
        } catch (IOException e) {
            // no such folder: no namespaces
        }
        return out;
    }

    @Override
    public String packId() {
        return id;
    }

    /** How a pack repository opens a folder pack: the pack's id over that folder. */
    public static Pack.ResourcesSupplier folder(Path root) {
        return new Pack.ResourcesSupplier() {
            @Override
            public PackResources openPrimary(PackLocationInfo location) {
                return new PathPackResources(location.id(), root);
            }

            @Override
            public PackResources openFull(PackLocationInfo location, Pack.Metadata metadata) {
                return openPrimary(location);
            }
        };
    }

    private static IoSupplier<InputStream> supplier(Path file) {
        return Files.isRegularFile(file) ? () -> Files.newInputStream(file) : null;
    }
}
