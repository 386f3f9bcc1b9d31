/*
 * Defines an empty client-to-server request. When the server receives it, the handler converts
 * whatever the sending player is holding through BladeConversion. Since the record has no fields,
 * one shared instance serves for every decode.
 */
package mod.abbyqaq.bladify.network;

import mod.abbyqaq.bladify.BladifyMod;
import mod.abbyqaq.bladify.item.BladeConversion;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client request to convert the item currently held by the player.
 */
public record ConvertHeldItemPayload() implements CustomPacketPayload {

    public static final ConvertHeldItemPayload INSTANCE = new ConvertHeldItemPayload();
    public static final CustomPacketPayload.Type<ConvertHeldItemPayload> TYPE =
            new CustomPacketPayload.Type<>(BladifyMod.prefix("convert_held_item"));
    /**
     * A unit codec writes no bytes and always decodes to INSTANCE.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ConvertHeldItemPayload> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final ConvertHeldItemPayload payload, final IPayloadContext context) {
        // Conversion is skipped when the context's player is not a server player, so it only runs
        // on the server side.
        if (context.player() instanceof ServerPlayer player) {
            BladeConversion.convertHeldItem(player);
        }
    }
}
