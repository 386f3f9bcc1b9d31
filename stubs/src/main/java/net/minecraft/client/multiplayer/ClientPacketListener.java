// Stand-in for Minecraft's ClientPacketListener: the client's connection to the integrated server.
package net.minecraft.client.multiplayer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.flag.FeatureFlagSet;

public class ClientPacketListener {
    private final MinecraftServer server;

    public ClientPacketListener(MinecraftServer server) {
        this.server = server;
    }

    /** A command typed in chat (without the slash), run by the server as the player. */
    public void sendCommand(String command) {
        server.execute(() -> server.getCommands().performPrefixedCommand(server.getPlayer().createCommandSourceStack(), command));
    }

    public FeatureFlagSet enabledFeatures() {
        return FeatureFlagSet.VANILLA;
    }
}
