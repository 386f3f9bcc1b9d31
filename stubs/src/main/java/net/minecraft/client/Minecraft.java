// Stand-in for Minecraft's Minecraft: the client of the integrated game (player, world, screen, keys, ticks, frames).
package net.minecraft.client;

import com.mojang.brigadier.CommandDispatcher;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;
    public final Font font = new Font();
    public final Gui gui = new Gui();
    /** Every key mapping registered through RegisterKeyMappingsEvent (the options' key list). */
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    /** The client-side command dispatcher that RegisterClientCommandsEvent fills. */
    public final CommandDispatcher<CommandSourceStack> clientCommands = new CommandDispatcher<>();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final EntityModelSet entityModels = new EntityModelSet();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    private MinecraftServer server;
    private ClientPacketListener connection;
    private final int guiWidth;
    private final int guiHeight;

    public Minecraft(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public void joinWorld(MinecraftServer server, LocalPlayer player, ClientLevel level, ClientPacketListener connection) {
        this.server = server;
        this.player = player;
        this.level = level;
        this.connection = connection;
    }

    /**
     * Passing null simply leaves no screen here, whereas the game opens its title screen when no
     * level is loaded, or a death screen when the player is dying.
     */
    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) next.init(this, guiWidth, guiHeight);
    }

    public boolean hasSingleplayerServer() {
        return server != null;
    }

    public MinecraftServer getSingleplayerServer() {
        return server;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    /**
     * Only the open screen ticks between the two events; the game's tick also advances the level,
     * the player and input.
     */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (screen != null) screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** One frame: the open screen renders (the mouse rests at the screen's centre). */
    public void render() {
        if (screen != null) screen.render(new GuiGraphics(), guiWidth / 2, guiHeight / 2, 0F);
    }
}
