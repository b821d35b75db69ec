// Stand-in for Minecraft 1.21.1 net.minecraft.server.level.ServerBossEvent: a boss bar shown to players, printed when
// it is shown, changes (whole percent) or is hidden.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(UUID.randomUUID(), name, color, overlay);
    }

    private void show(ServerPlayer p, String what) {
        System.out.println("[Boss bar " + what + " " + p.getGameProfile().getName() + "] " + name.getString() + " (" + Mth.floor(progress * 100f) + "%)");
    }

    @Override public void setProgress(float progress) {
        int before = Mth.floor(this.progress * 100f);
        super.setProgress(progress);
        // Players are told of a change only when the whole percent changes in this stub, unlike
        // Minecraft, which sends an update whenever the value differs.
        if (Mth.floor(this.progress * 100f) != before) players.forEach(p -> show(p, "to"));
    }

    public void addPlayer(ServerPlayer player) { if (players.add(player)) show(player, "to"); }
    public void removePlayer(ServerPlayer player) { if (players.remove(player)) show(player, "removed for"); }
    public void removeAllPlayers() { new ArrayList<>(players).forEach(this::removePlayer); }
    public Collection<ServerPlayer> getPlayers() { return List.copyOf(players); }
}
