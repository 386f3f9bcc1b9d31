// Stand-in for NeoForge's TagsUpdatedEvent: tags were (re)bound on a side.
package net.neoforged.neoforge.event;

import net.minecraft.core.RegistryAccess;
import net.neoforged.bus.api.Event;

public class TagsUpdatedEvent extends Event {
    private final RegistryAccess registryAccess;
    private final UpdateCause cause;

    public TagsUpdatedEvent(RegistryAccess registryAccess, UpdateCause cause) {
        this.registryAccess = registryAccess;
        this.cause = cause;
    }

    public RegistryAccess getRegistryAccess() {
        return registryAccess;
    }

    public UpdateCause getUpdateCause() {
        return cause;
    }

    public enum UpdateCause {
        SERVER_DATA_LOAD, CLIENT_PACKET_RECEIVED
    }
}
