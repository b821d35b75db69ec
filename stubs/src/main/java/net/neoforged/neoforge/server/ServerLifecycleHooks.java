// Stand-in for NeoForge 21.1 net.neoforged.neoforge.server.ServerLifecycleHooks: the running server.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() { return currentServer; }
    /**
     * NeoForge itself offers no such setter.
     */
    public static void setCurrentServer(MinecraftServer server) { currentServer = server; }
}
