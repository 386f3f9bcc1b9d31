package mod.abbyqaq.bladify.client.handler;

import java.util.List;
import java.util.Objects;

import mod.abbyqaq.bladify.BladifyMod;
import mod.abbyqaq.bladify.BladifyPermissions;
import mod.abbyqaq.bladify.client.gui.BladeEditorScreen;
import mod.abbyqaq.bladify.client.gui.BladifyCatalog;
import mod.abbyqaq.bladify.data.BladifyBladeExtras;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;

import org.jetbrains.annotations.Nullable;

/**
 * No bus is given, so this listens on the game bus for commands and ticks.
 */
@EventBusSubscriber(modid = BladifyMod.MODID, value = Dist.CLIENT)
public final class BladifyClientCommands {
    private BladifyClientCommands() {}

    /** Set by the command; the next client tick opens the editor. */
    private static boolean pending;

    /** What to hand the screen on that tick. */
    @Nullable
    private static ResourceLocation pendingItem;

    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        // The requirement is checked against the local player, not the command source, so the node
        // is hidden when no player exists.
        var edit = Commands.literal("edit")
                .requires(BladifyClientCommands::canAuthor)
                // Bare `/bladify edit` opens the editor with an empty stack.
                .executes(ctx -> requestEdit(null))
                // `/bladify edit <item>` opens the editor on the given item.
                .then(Commands.argument("item", ResourceLocationArgument.id())
                        .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(
                                claimedItems(), builder))
                        .executes(ctx -> requestEdit(ResourceLocationArgument.getId(ctx, "item"))));
        // It is registered as `/bladify edit`.
        event.getDispatcher().register(Commands.literal("bladify").then(edit));
    }

    /**
     * Client-side permission gate for the command; not a security boundary.
     */
    private static boolean canAuthor(CommandSourceStack source) {
        LocalPlayer player = Minecraft.getInstance().player;
        return player != null && BladifyPermissions.canAuthor(player);
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Opening a screen during command execution would be replaced once the chat screen closes,
        // so the open waits for a tick.
        if (!pending) {
            return;
        }
        // Both fields are cleared before opening, so one command opens exactly one editor.
        pending = false;
        ResourceLocation item = pendingItem;
        pendingItem = null;
        // No item gives the editor an empty stack; otherwise a new stack of
        // that item.
        Minecraft.getInstance().setScreen(new BladeEditorScreen(
                item == null ? ItemStack.EMPTY : new ItemStack(BuiltInRegistries.ITEM.get(item)),
                null));
    }

    private static int requestEdit(@Nullable ResourceLocation item) {
        pending = true;
        pendingItem = item;
        // Brigadier treats a result of 1 as success.
        return 1;
    }

    /** Item ids claimed by catalog definitions, for Tab-completing `edit <item>`. */
    private static List<String> claimedItems() {
        // Ids come from the registries of the current level.
        RegistryAccess registries = Minecraft.getInstance().level.registryAccess();
        // Definitions with no render item are dropped. Duplicates from definitions sharing an item
        // collapse, and sorting gives a stable suggestion order.
        return BladifyCatalog.definitions(registries).entrySet().stream()
                .map(e -> BladifyCatalog.renderItemId(e.getValue(), BladifyBladeExtras.extraOf(e.getKey())))
                .filter(Objects::nonNull)
                .map(ResourceLocation::toString)
                .distinct()
                .sorted()
                .toList();
    }
}
