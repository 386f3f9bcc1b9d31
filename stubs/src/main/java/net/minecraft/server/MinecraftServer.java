// Stand-in for Minecraft's MinecraftServer: the integrated server of a single-player world (config, packs, tags, data, commands).
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;

import mods.flammpfeil.slashblade.registry.slashblade.SlashBladeDefinition;

import net.minecraft.commands.Commands;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.FolderRepositorySource;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagLoader;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.validation.DirectoryValidator;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.TagsUpdatedEvent;

import org.slf4j.Logger;

public class MinecraftServer {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final Path worldDir;
    private final PackRepository packRepository;
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private RegistryAccess registryAccess;
    private Commands commands = new Commands();
    private ServerLevel level;
    private ServerPlayer player;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        this.packRepository = new PackRepository(MinecraftServer::loadModResources,
                new FolderRepositorySource(worldDir.resolve("datapacks"), PackType.SERVER_DATA, PackSource.WORLD, new DirectoryValidator(p -> true)));
    }

    /** Starts the world: server configs, packs, data-pack registries, reload listeners, commands, the player. */
    public void start(Inventory playerInventory) throws Exception {
        Files.createDirectories(worldDir);
        for (var mod : ModLoader.getMods()) {
            for (ModConfig config : mod.getConfigs()) {
                if (config.type() == ModConfig.Type.SERVER) config.spec().load(worldDir.resolve("serverconfig").resolve(config.getFileName()));
            }
        }
        ModLoader.postEvent(new AddPackFindersEvent(PackType.SERVER_DATA, packRepository::addPackFinder));
        packRepository.reload();
        // Every found pack is selected on each start; Minecraft keeps the world's saved list of
        // enabled and disabled packs.
        packRepository.setSelected(packRepository.getAvailableIds());
        ResourceManager resources = new MultiPackResourceManager(PackType.SERVER_DATA, packRepository.openAllSelected());
        List<Registry<?>> registries = new ArrayList<>(BuiltInRegistries.REGISTRY);
        registries.add(loadDataPackRegistry(resources, SlashBladeDefinition.REGISTRY_KEY, SlashBladeDefinition.CODEC));
        registryAccess = RegistryAccess.of(registries);
        level = new ServerLevel(registryAccess);
        player = new ServerPlayer(this, level, playerInventory);
        loadResources(resources);
    }

    /** Loaded once per world, as vanilla does with data-pack registries: /reload does not touch it. */
    private <T> Registry<T> loadDataPackRegistry(ResourceManager resources, ResourceKey<? extends Registry<T>> key, Codec<T> codec) {
        MappedRegistry<T> registry = new MappedRegistry<>(key);
        String dir = key.location().getNamespace() + "/" + key.location().getPath();
        RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, RegistryAccess.of(BuiltInRegistries.REGISTRY));
        resources.listResources(dir, id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
            String path = file.getPath().substring(dir.length() + 1, file.getPath().length() - ".json".length());
            try (Reader reader = resource.openAsReader()) {
                // A bad entry is logged and skipped here; Minecraft collects such errors and
                // refuses to load the world.
                codec.parse(ops, JsonParser.parseReader(reader))
                        .resultOrPartial(error -> LOGGER.error("Failed to parse {} from pack {}: {}", file, resource.sourcePackId(), error))
                        .ifPresent(value -> registry.register(ResourceLocation.fromNamespaceAndPath(file.getNamespace(), path), value));
            } catch (Exception e) {
                LOGGER.error("Failed to read {} from pack {}", file, resource.sourcePackId(), e);
            }
        });
        LOGGER.info("Loaded {} entries of registry {}", registry.keySet().size(), key.location());
        return registry;
    }

    private void loadResources(ResourceManager resources) {
        ((MappedRegistry<net.minecraft.world.item.Item>) BuiltInRegistries.ITEM).bindTags(TagLoader.load(resources, BuiltInRegistries.ITEM, "tags/item"));
        AddReloadListenerEvent event = NeoForge.EVENT_BUS.post(new AddReloadListenerEvent(registryAccess));
        for (PreparableReloadListener listener : event.getListeners()) {
            // Each listener runs to the end on this thread before the next starts, since the
            // barrier completes at once; Minecraft runs listeners in parallel on worker threads
            // and waits at the barrier.
            listener.reload(new PreparableReloadListener.PreparationBarrier() {
                @Override
                public <T> CompletableFuture<T> wait(T value) {
                    return CompletableFuture.completedFuture(value);
                }
            }, resources, ProfilerFiller.INACTIVE, ProfilerFiller.INACTIVE, Runnable::run, Runnable::run).join();
        }
        commands = new Commands();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        NeoForge.EVENT_BUS.post(new TagsUpdatedEvent(registryAccess, TagsUpdatedEvent.UpdateCause.SERVER_DATA_LOAD));
    }

    /** Selects these packs, then reloads tags, reload listeners and commands; the client then gets the tag sync. */
    public CompletableFuture<Void> reloadResources(Collection<String> selectedIds) {
        // The whole reload happens before this returns, so the future is already done; Minecraft
        // builds the new resources on background threads and completes the future later.
        packRepository.setSelected(selectedIds);
        loadResources(new MultiPackResourceManager(PackType.SERVER_DATA, packRepository.openAllSelected()));
        NeoForge.EVENT_BUS.post(new TagsUpdatedEvent(registryAccess, TagsUpdatedEvent.UpdateCause.CLIENT_PACKET_RECEIVED));
        return CompletableFuture.completedFuture(null);
    }

    /** The mods' own data/ folders on the classpath, as NeoForge's "mod_resources" pack. */
    private static void loadModResources(java.util.function.Consumer<Pack> consumer) {
        try {
            var roots = MinecraftServer.class.getClassLoader().getResources("data");
            int n = 0;
            while (roots.hasMoreElements()) {
                var url = roots.nextElement();
                // Only folder roots become packs here, one per root; resources inside jar files
                // are skipped, while NeoForge gathers all mods into one mod_resources pack.
                if (!"file".equals(url.getProtocol())) continue;
                Path root = Path.of(url.toURI()).getParent();
                String id = n++ == 0 ? "mod_resources" : "mod_resources/" + n;
                PackLocationInfo info = new PackLocationInfo(id, Component.literal("Mod Resources"), PackSource.DEFAULT, Optional.empty());
                consumer.accept(new Pack(info, PathPackResources.folder(root), new Pack.Metadata(Component.literal("Mod resources"), 48), new PackSelectionConfig(true, Pack.Position.BOTTOM, true)));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public PackRepository getPackRepository() {
        return packRepository;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public Commands getCommands() {
        return commands;
    }

    public ServerLevel overworld() {
        return level;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    /** Queues work for the server thread (the next server tick). */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void tick() {
        while (!tasks.isEmpty()) tasks.poll().run();
        player.tick();
    }
}
