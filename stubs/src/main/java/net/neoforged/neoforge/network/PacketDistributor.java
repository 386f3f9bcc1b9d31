// Stand-in for NeoForge's PacketDistributor: sends a payload from the client to the integrated server's handler.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Unlike NeoForge, which writes to the client's connection, sendToServer here only reaches the
 * integrated server, passing the payload through its codec locally.
 */
public final class PacketDistributor {
    private PacketDistributor() {
    }

    @SuppressWarnings("unchecked")
    public static void sendToServer(CustomPacketPayload payload) {
        var registered = (PayloadRegistrar.Registered<CustomPacketPayload>) PayloadRegistrar.TO_SERVER.get(payload.type().id());
        if (registered == null) throw new IllegalStateException("Unknown payload " + payload.type().id());
        MinecraftServer server = Minecraft.getInstance().getSingleplayerServer();
        ServerPlayer player = server.getPlayer();
        // Over the wire: encode on the client, decode on the server.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(server.registryAccess());
        var codec = (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) registered.codec();
        codec.encode(buf, payload);
        CustomPacketPayload received = codec.decode(buf);
        server.execute(() -> registered.handler().handle(received, () -> player));
    }
}
