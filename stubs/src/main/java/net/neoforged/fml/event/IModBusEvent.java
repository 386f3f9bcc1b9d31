// Stand-in for FML's IModBusEvent: marks events fired on a mod's own event bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
