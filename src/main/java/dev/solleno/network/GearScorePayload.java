/*
 * Builds and sends one player's overlay data each second: send collects the adaptive gear score
 * and every non-zero faction reputation, and sends nothing when neither would show. On the wire
 * the fields go in a fixed order, closing with a counted list of reputation rows, and read mirrors
 * that order. When scoring is off, a zeroed score, a power of -1 and empty effects text fill the
 * unused fields so the record is still complete.
 */
package dev.solleno.network;

import dev.solleno.Config;
import dev.solleno.diplomacy.Reputation;
import dev.solleno.factions.Adaptive;
import dev.solleno.factions.Faction;
import dev.solleno.factions.FactionRegistry;
import dev.solleno.factions.Factions;
import dev.solleno.platform.Net;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server to client, once a second: the player's gear score (when Faction Wars and adaptive
 * strength are on) and reputation (when on) for the inventory overlay. Both live on the server only.
 */
public record GearScorePayload(boolean scored, double armor, double melee, double ranged, double total,
                               String bestWeapon, boolean bestLoaded, float power, int normal, int max,
                               String effects, List<Rep> reps) implements Net.Message {

    public record Rep(String name, int color, int value) {}

    /** Sends nothing when there is nothing to show; the client drops what it has after a while. */
    public static void send(ServerPlayer player) {
        // Factions being off and a client that cannot receive this payload both end the call
        // before any lookup.
        if (!Factions.enabled() || !Net.canSend(player, GearScorePayload.class)) return;
        boolean scored = Adaptive.enabled();
        List<Rep> reps = new ArrayList<>();
        if (Reputation.enabled()) {
            for (Faction f : FactionRegistry.all()) {
                int value = Reputation.get(player.getUUID(), f.id());
                // Zero reputation is left out, so a player with no standing anywhere adds no rows.
                if (value != 0) reps.add(new Rep(f.name(), f.color().getValue(), value));
            }
        }
        // For example, with scoring off and every reputation at zero, nothing is sent.
        if (!scored && reps.isEmpty()) return;
        Adaptive.Score s = scored ? Adaptive.score(player) : new Adaptive.Score(0, 0, 0, 0, "none", true);
        // -1 stands for no power when scoring is off.
        float power = scored ? Adaptive.powerFor(player) : -1F;
        Net.sendToPlayer(player, new GearScorePayload(scored, s.armor(), s.melee(), s.ranged(), s.total(),
                s.bestWeapon(), s.bestLoaded(), power, Config.FW_ADAPTIVE_NORMAL_SCORE.get(),
                Config.FW_ADAPTIVE_MAX_SCORE.get(), scored ? Adaptive.describe(power) : "", reps));
    }

    public static GearScorePayload read(FriendlyByteBuf buf) {
        boolean scored = buf.readBoolean();
        // The declarators run in order, which matches the four writeDouble calls.
        double armor = buf.readDouble(), melee = buf.readDouble(), ranged = buf.readDouble(), total = buf.readDouble();
        String best = buf.readUtf(256);
        boolean loaded = buf.readBoolean();
        float power = buf.readFloat();
        int normal = buf.readVarInt(), max = buf.readVarInt();
        String effects = buf.readUtf(1024);
        List<Rep> reps = new ArrayList<>();
        // Color and value are fixed-width ints here and in write; reading them as var-ints would
        // throw the stream off.
        for (int i = buf.readVarInt(); i > 0; i--) reps.add(new Rep(buf.readUtf(256), buf.readInt(), buf.readInt()));
        return new GearScorePayload(scored, armor, melee, ranged, total, best, loaded, power, normal, max, effects, reps);
    }

    @Override
    public void write(FriendlyByteBuf buf) {
        buf.writeBoolean(scored);
        buf.writeDouble(armor);
        buf.writeDouble(melee);
        buf.writeDouble(ranged);
        buf.writeDouble(total);
        buf.writeUtf(bestWeapon, 256);
        buf.writeBoolean(bestLoaded);
        buf.writeFloat(power);
        buf.writeVarInt(normal);
        buf.writeVarInt(max);
        // The 1024 cap matches readUtf in read.
        buf.writeUtf(effects, 1024);
        buf.writeVarInt(reps.size());
        for (Rep r : reps) {
            buf.writeUtf(r.name(), 256);
            buf.writeInt(r.color());
            buf.writeInt(r.value());
        }
    }
}
