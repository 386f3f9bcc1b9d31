/*
 * Registers the mod's only payload, a client-to-server request, when payload handlers are
 * registered on the mod bus. The registration ties the payload's type and stream codec to its
 * handler.
 */
package mod.abbyqaq.bladify.network;

import mod.abbyqaq.bladify.BladifyMod;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/** Bladify payload registration and handler dispatch. */
@EventBusSubscriber(modid = BladifyMod.MODID, bus = EventBusSubscriber.Bus.MOD)
public final class BladifyNetwork {

    private static final String PROTOCOL_VERSION = "1";

    private BladifyNetwork() {
    }

    @SubscribeEvent
    public static void onRegisterPayloadHandlers(final RegisterPayloadHandlersEvent event) {
        // The payload is registered for the play phase and only in the client-to-server direction,
        // under this registrar version.
        event.registrar(PROTOCOL_VERSION)
                .playToServer(
                        ConvertHeldItemPayload.TYPE,
                        ConvertHeldItemPayload.STREAM_CODEC,
                        ConvertHeldItemPayload::handle);
    }
}
