// Stand-in for NeoForge 21.1 net.neoforged.neoforge.event.server.ServerStartingEvent, posted by the stand-in game.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStartingEvent extends ServerLifecycleEvent {
    public ServerStartingEvent(MinecraftServer server) { super(server); }
}
