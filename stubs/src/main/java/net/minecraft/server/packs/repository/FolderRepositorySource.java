// Stand-in for Minecraft's FolderRepositorySource: every sub-folder of a folder is a pack.
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.world.level.validation.DirectoryValidator;

public class FolderRepositorySource implements RepositorySource {
    private final Path folder;
    private final PackType packType;
    private final PackSource packSource;
    private final DirectoryValidator validator;

    public FolderRepositorySource(Path folder, PackType packType, PackSource packSource, DirectoryValidator validator) {
        this.folder = folder;
        this.packType = packType;
        this.packSource = packSource;
        this.validator = validator;
    }

    /** Calls {@code output} with each pack folder (sorted by name) and how to open it; zip files are not read by the stand-in. */
    public static void discoverPacks(Path folder, DirectoryValidator validator, BiConsumer<Path, Pack.ResourcesSupplier> output) throws IOException {
        try (Stream<Path> children = Files.list(folder)) {
            for (Path child : children.sorted().toList()) {
                if (!Files.isDirectory(child) || !validator.isAllowed(child)) continue;
                output.accept(child, PathPackResources.folder(child));
            }
        }
    }

    @Override
    public void loadPacks(Consumer<Pack> consumer) {
        try {
            Files.createDirectories(folder);
            discoverPacks(folder, validator, (path, resources) -> {
                String name = path.getFileName().toString();
                Pack pack = Pack.readMetaAndCreate(new PackLocationInfo("file/" + name, Component.literal(name), packSource, Optional.empty()),
                        resources, packType, new PackSelectionConfig(false, Pack.Position.TOP, false));
                if (pack != null) consumer.accept(pack);
            });
        } catch (IOException e) {
            // A listing failure throws here; Minecraft's FolderRepositorySource logs a warning and
            // goes on.
            throw new java.io.UncheckedIOException(e);
        }
    }
}
