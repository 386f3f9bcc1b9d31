// Stand-in for Minecraft's ServerPlayer: the integrated server's player; messages go to the client's GUI.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer server;

    public ServerPlayer(MinecraftServer server, ServerLevel level, Inventory inventory) {
        super(level, inventory);
        this.server = server;
        // Fixed at level 4 here; Minecraft takes it from the server's operator settings.
        setPermissionLevel(4);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, getPermissionLevel());
    }

    public void tick() {
        Inventory inventory = getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            inventory.getItem(i).inventoryTick(level(), this, i, i == inventory.selected);
        }
    }
}
