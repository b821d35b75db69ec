// Stand-in for NeoForge 21.1 net.neoforged.neoforge.event.OnDatapackSyncEvent: data sent to one joining player, or to
// everyone (player null) after /reload.
package net.neoforged.neoforge.event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.neoforged.bus.api.Event;

public class OnDatapackSyncEvent extends Event {
    private final ServerPlayer player;

    public OnDatapackSyncEvent(PlayerList playerList, ServerPlayer player) { this.player = player; }

    public ServerPlayer getPlayer() { return player; }
}
