// Stand-in for Minecraft's CommandSourceStack: who runs a command, with what permission, and where feedback goes.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final Player player;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, Player player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /**
     * allowLogging is ignored; when it is true, the game also tells operators and the server log.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        if (player != null) player.displayClientMessage(message.get(), false);
    }

    public void sendFailure(Component message) {
        if (player != null) player.displayClientMessage(Component.literal(message.getString()).withStyle(net.minecraft.ChatFormatting.RED), false);
    }
}
