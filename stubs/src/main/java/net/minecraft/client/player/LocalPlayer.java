// Stand-in for Minecraft's LocalPlayer: the client's player, sharing the synced inventory, with its connection.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;
    public LocalPlayer(ClientLevel level, Inventory inventory, ClientPacketListener connection) {
        super(level, inventory);
        this.connection = connection;
    }
}
