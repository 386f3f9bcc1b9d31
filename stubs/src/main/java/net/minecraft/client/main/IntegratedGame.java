// Stand-in for the Minecraft client launcher with its integrated server: boots the game, loads the mods, starts a world, and plays input lines.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.serialization.JsonOps;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.lowdragmc.lowdraglib2.gui.holder.ModularUIScreen;
import mezz.jei.library.StandInJeiRuntime;
import mods.flammpfeil.slashblade.SlashBladeStandIn;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class IntegratedGame {
    private static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();
    private static boolean loaded;
    private static StandInJeiRuntime jei;
    private static Map<ModelResourceLocation, BakedModel> bakedModels;
    private final Minecraft minecraft;
    private final MinecraftServer server;

    private IntegratedGame(Minecraft minecraft, MinecraftServer server) {
        this.minecraft = minecraft;
        this.server = server;
    }

    /** Boots the client (mods loaded once per JVM) on a game folder and starts a new single-player world in it. */
    public static IntegratedGame start(Path gameDir, int guiWidth, int guiHeight) throws Exception {
        FMLPaths.GAMEDIR.set(gameDir);
        Minecraft minecraft = new Minecraft(guiWidth, guiHeight);
        if (!loaded) loadMods();
        minecraft.keyMappings.addAll(KEY_MAPPINGS);
        MinecraftServer server = new MinecraftServer(FMLPaths.GAMEDIR.get().resolve("world"));
        Inventory inventory = new Inventory();
        server.start(inventory);
        ClientLevel level = new ClientLevel(server.registryAccess());
        LocalPlayer player = new LocalPlayer(level, inventory, new ClientPacketListener(server));
        player.setPermissionLevel(server.getPlayer().getPermissionLevel());
        minecraft.joinWorld(server, player, level, player.connection);
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(minecraft.clientCommands));
        return new IntegratedGame(minecraft, server);
    }

    private static void loadMods() throws Exception {
        // class initialisation registers the vanilla entries, as Minecraft's bootstrap does
        Items.AIR.getClass();
        DataComponents.DAMAGE.getClass();
        Enchantments.SHARPNESS.getClass();
        CreativeModeTabs.COMBAT.getClass();
        SlashBladeStandIn.bootstrap();
        ModLoader.loadMods(Dist.CLIENT);
        // data component types register first: item properties name them
        List<Registry<?>> order = new ArrayList<>(BuiltInRegistries.REGISTRY);
        order.sort((a, b) -> Boolean.compare(a != BuiltInRegistries.DATA_COMPONENT_TYPE, b != BuiltInRegistries.DATA_COMPONENT_TYPE));
        order.forEach(registry -> ModLoader.postEvent(new RegisterEvent(registry)));
        ModLoader.postEvent(new RegisterPayloadHandlersEvent());
        ModLoader.postEvent(new RegisterKeyMappingsEvent(KEY_MAPPINGS));
        ModLoader.postEvent(new RegisterClientExtensionsEvent());
        ModLoader.postEvent(new FMLClientSetupEvent()).runEnqueuedWork();
        bakedModels = ModLoader.postEvent(new ModelEvent.ModifyBakingResult()).getModels();
        jei = StandInJeiRuntime.load(ModLoader.getModClasses());
        loaded = true;
    }

    public Minecraft minecraft() {
        return minecraft;
    }

    public MinecraftServer server() {
        return server;
    }

    public static Map<ModelResourceLocation, BakedModel> bakedModels() {
        return bakedModels;
    }

    public static StandInJeiRuntime jei() {
        return jei;
    }

    /**
     * Client tick, server tick and render run in turn on one thread in this stub, while Minecraft
     * runs its integrated server on a thread of its own.
     */
    public void tick() {
        minecraft.tick();
        server.tick();
        minecraft.render();
    }

    /** Chat input: a client command when the client dispatcher knows it, otherwise sent to the server. */
    public void chat(String line) {
        String command = line.substring(1);
        var source = new CommandSourceStack(server, minecraft.player, minecraft.player.getPermissionLevel());
        var parse = minecraft.clientCommands.parse(command, source);
        if (!parse.getReader().canRead() && parse.getContext().getCommand() != null) {
            try {
                minecraft.clientCommands.execute(parse);
            } catch (CommandSyntaxException e) {
                minecraft.gui.show(net.minecraft.network.chat.Component.literal(e.getMessage()), false);
            }
            return;
        }
        minecraft.player.connection.sendCommand(command);
    }

    /** What Tab offers for a partly typed chat command, from the client's and the server's commands. */
    public List<String> suggest(String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        Set<String> out = new LinkedHashSet<>();
        suggestFrom(minecraft.clientCommands, command, new CommandSourceStack(server, minecraft.player, minecraft.player.getPermissionLevel()), out);
        suggestFrom(server.getCommands().getDispatcher(), command, server.getPlayer().createCommandSourceStack(), out);
        return List.copyOf(out);
    }

    private static void suggestFrom(CommandDispatcher<CommandSourceStack> dispatcher, String command, CommandSourceStack source, Set<String> out) {
        dispatcher.getCompletionSuggestions(dispatcher.parse(command, source)).join().getList().stream().map(Suggestion::getText).forEach(out::add);
    }

    /** Plays one input line of the example and returns what the game shows; one game tick follows each line. */
    public List<String> run(String line) {
        List<String> out = new ArrayList<>();
        String[] words = line.trim().split("\\s+", 3);
        int ticks = 1;
        switch (words[0]) {
            case "" -> ticks = 0;
            case "hold" -> {
                ResourceLocation id = ResourceLocation.tryParse(words[1]);
                if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) {
                    out.add("unknown item " + words[1]);
                } else {
                    String[] rest = words.length > 2 ? words[2].split("\\s+", 2) : new String[0];
                    ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(id), rest.length > 0 ? Integer.parseInt(rest[0]) : 1);
                    // hold <item> [count] [components as `show` prints them]
                    if (rest.length > 1) stack.applyComponents(DataComponentPatch.CODEC.parse(
                            RegistryOps.create(JsonOps.INSTANCE, server.registryAccess()), JsonParser.parseString(rest[1])).getOrThrow());
                    minecraft.player.setItemInHand(InteractionHand.MAIN_HAND, stack);
                }
            }
            case "key" -> minecraft.keyMappings.stream().filter(k -> k.getName().equals(words[1])).findFirst()
                    .ifPresentOrElse(KeyMapping::click, () -> out.add("unknown key mapping " + words[1]));
            case "op" -> {
                int level = Integer.parseInt(words[1]);
                server.getPlayer().setPermissionLevel(level);
                minecraft.player.setPermissionLevel(level);
            }
            case "show" -> {
                out.add("main hand: " + describe(minecraft.player.getMainHandItem()));
                out.add("off hand: " + describe(minecraft.player.getOffhandItem()));
                ticks = 0;
            }
            case "ui" -> {
                out.add(minecraft.screen instanceof ModularUIScreen ui ? ui.modularUI().dump()
                        : minecraft.screen == null ? "no screen" : minecraft.screen.getClass().getSimpleName());
                ticks = 0;
            }
            case "click" -> {
                String target = line.trim().substring("click".length()).trim();
                if (!(minecraft.screen instanceof ModularUIScreen ui) || !ui.modularUI().click(target)) out.add("nothing to click: " + target);
            }
            case "type" -> {
                if (!(minecraft.screen instanceof ModularUIScreen ui) || words.length < 2
                        || !ui.modularUI().type(words[1], words.length > 2 ? words[2] : "")) out.add("nothing to type into: " + line);
            }
            case "suggest" -> {
                out.add("suggestions: " + String.join(", ", suggest(line.substring(line.indexOf("suggest") + "suggest".length()).stripLeading())));
                ticks = 0;
            }
            case "tick" -> ticks = words.length > 1 ? Integer.parseInt(words[1]) : 1;
            default -> {
                if (line.startsWith("/")) chat(line.trim());
                else out.add("unknown input: " + line);
            }
        }
        for (int i = 0; i < ticks; i++) tick();
        out.addAll(minecraft.gui.drain());
        return out;
    }

    /** A stack as `show` prints it: item, count, name, and its components as JSON. */
    public String describe(ItemStack stack) {
        if (stack.isEmpty()) return "empty";
        DataComponentPatch patch = stack.getComponentsPatch();
        String components = DataComponentPatch.CODEC.encodeStart(RegistryOps.create(JsonOps.INSTANCE, server.registryAccess()), patch)
                .result().map(JsonElement::toString).orElse("?");
        return BuiltInRegistries.ITEM.getKey(stack.getItem()) + " x" + stack.getCount() + " \"" + stack.getHoverName().getString() + "\" " + components;
    }
}
