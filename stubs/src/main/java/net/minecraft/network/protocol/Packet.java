// Stand-in for Minecraft 1.21.1 net.minecraft.network.protocol.Packet (what the mod sends to a player's connection).
package net.minecraft.network.protocol;

public interface Packet<T> {
}
