/*
 * Sends event notices to players near an event, or to the player it concerns, in the display form
 * and on/off switch configured for each event Kind, and also sends siege radio lines to the same
 * recipients. The two switch lookups map a Kind to its config entries, and isInRange is the shared
 * range test that Surrender also uses.
 */
package dev.solleno.factions;

import dev.solleno.Config;

import java.util.UUID;
import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Event messages ([faction_wars.notice]): players within the notice radius of an event, plus the
 * player it concerns, get them in the display configured per event type.
 */
public final class Notices {

    public enum Display { TITLE, CHAT, ACTION_BAR, TITLE_AND_CHAT }

    public enum Kind { FACTION_WAR, SIEGE, HUNT, AMBUSH, CARAVAN }

    private Notices() {}

    /**
     * Compares squared distances, so no square root is needed. With radius 64 the limit is 4096,
     * so a player 50 blocks across and 30 blocks along (3400) is in range, and the edge itself
     * counts.
     */
    public static boolean isInRange(Player player, Vec3 pos) {
        double radius = Config.FW_NOTICE_RADIUS.get();
        return player.position().distanceToSqr(pos) <= radius * radius;
    }

    /**
     * Sends a notice of {@code kind}: {@code title} for everyone, the subtitle built per player
     * (e.g. with his distance). {@code important} plays the raid horn.
     */
    public static void send(ServerLevel level, Vec3 pos, UUID notify, Kind kind, Component title,
            Function<ServerPlayer, ? extends Component> subtitle, boolean important) {
        // A disabled kind sends nothing to anyone, including the raid horn.
        if (!enabled(kind).get()) return;
        Display display = display(kind).get();
        for (ServerPlayer player : level.players()) {
            // The concerned player gets the notice at any distance; with a null notify,
            // UUID.equals(null) is false, so only range counts.
            if (!isInRange(player, pos) && !player.getUUID().equals(notify)) continue;
            // The subtitle is built once per player and reused by every display branch below.
            Component sub = subtitle.apply(player);
            if (display == Display.TITLE || display == Display.TITLE_AND_CHAT) {
                // The subtitle goes first: the title packet is what shows both.
                player.connection.send(new ClientboundSetSubtitleTextPacket(sub));
                player.connection.send(new ClientboundSetTitleTextPacket(title));
            }
            // TITLE_AND_CHAT passes both this branch and the title branch above, so those players
            // get a title and a chat line.
            if (display == Display.CHAT || display == Display.TITLE_AND_CHAT) {
                player.sendSystemMessage(Component.empty().append(title)
                        .append(Component.literal(" - ").withStyle(ChatFormatting.GRAY)).append(sub));
            }
            // The true flag sends the same title and subtitle text as an action-bar overlay
            // instead of a chat message.
            if (display == Display.ACTION_BAR) {
                player.displayClientMessage(Component.empty().append(title)
                        .append(Component.literal(" - ").withStyle(ChatFormatting.GRAY)).append(sub), true);
            }
            // The horn does not depend on the display chosen, only on the important flag and the
            // sound setting.
            if (important && Config.FW_NOTICE_SOUND.get()) {
                player.playNotifySound(SoundEvents.RAID_HORN.value(), SoundSource.HOSTILE, 1.0f, 1.0f);
            }
        }
    }

    /** The siege commander's chat reports ([faction_wars.siege] radio), same recipients as {@link #send}. */
    public static void radio(ServerLevel level, Vec3 pos, UUID owner, String text) {
        // Radio lines have only this switch; the per-Kind enabled and display settings do not
        // apply to them.
        if (!Config.FW_SIEGE_RADIO.get()) return;
        Component message = Component.literal("[Radio] ").withStyle(ChatFormatting.GOLD)
                .append(Component.literal(text).withStyle(ChatFormatting.YELLOW));
        for (ServerPlayer player : level.players()) {
            if (isInRange(player, pos) || player.getUUID().equals(owner)) player.sendSystemMessage(message);
        }
    }

    /**
     * This switch expression has no default, so adding a Kind fails to compile until it gets a
     * case here and in display.
     */
    private static ModConfigSpec.BooleanValue enabled(Kind kind) {
        return switch (kind) {
            case FACTION_WAR -> Config.FW_NOTICE_WAR_ENABLED;
            case SIEGE -> Config.FW_NOTICE_SIEGE_ENABLED;
            case HUNT -> Config.FW_NOTICE_HUNT_ENABLED;
            case AMBUSH -> Config.FW_NOTICE_AMBUSH_ENABLED;
            case CARAVAN -> Config.FW_NOTICE_CARAVAN_ENABLED;
        };
    }

    private static ModConfigSpec.EnumValue<Display> display(Kind kind) {
        return switch (kind) {
            case FACTION_WAR -> Config.FW_NOTICE_WAR_DISPLAY;
            case SIEGE -> Config.FW_NOTICE_SIEGE_DISPLAY;
            case HUNT -> Config.FW_NOTICE_HUNT_DISPLAY;
            case AMBUSH -> Config.FW_NOTICE_AMBUSH_DISPLAY;
            case CARAVAN -> Config.FW_NOTICE_CARAVAN_DISPLAY;
        };
    }
}
