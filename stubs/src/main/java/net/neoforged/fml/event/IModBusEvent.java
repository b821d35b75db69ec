// Stand-in for FML net.neoforged.fml.event.IModBusEvent: marks events posted on the mod bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
