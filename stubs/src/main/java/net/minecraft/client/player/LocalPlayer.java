// Stand-in for Minecraft's LocalPlayer: the client's player, sharing the synced inventory, with its connection.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;
    private int permissionLevel;

    public LocalPlayer(ClientLevel level, Inventory inventory, ClientPacketListener connection) {
        super(level, inventory);
        this.connection = connection;
    }

    @Override
    public int getPermissionLevel() {
        return permissionLevel;
    }

    /** What the server last told the client (its entity-event op level). */
    public void setPermissionLevel(int level) {
        permissionLevel = level;
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        Minecraft.getInstance().gui.show(message, actionBar);
    }
}
