// Stand-in for NeoForge net.neoforged.neoforge.capabilities.ICapabilityProvider: object + context -> capability or null.
package net.neoforged.neoforge.capabilities;

@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    T getCapability(O object, C context);
}
