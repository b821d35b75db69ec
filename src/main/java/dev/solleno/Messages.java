package dev.solleno;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Guard speech and info lines for players, shown in chat or on the action bar as configured.
 */
public final class Messages {

    private Messages() {
    }

    /** A guard line, spoken as "Guard". */
    public static void guard(Player player, String key, String fallback, Object... args) {
        // The fallback text shows when the player's language has no entry for the key.
        MutableComponent message = Component.translatableWithFallback(key(key), fallback, args);
        MutableComponent line = Component.literal("<").withStyle(ChatFormatting.GRAY)
                .append(Component.translatableWithFallback(key("speaker.guard"), "Guard")
                        .withStyle(ChatFormatting.GOLD))
                .append(Component.literal("> ").withStyle(ChatFormatting.GRAY))
                .append(message.withStyle(ChatFormatting.WHITE));
        send(player, line);
    }

    /** A guard line for every player within the radius. */
    public static void guardNearby(Entity guard, double radius,
                                   String key, String fallback, Object... args) {
        // Only players in the guard's own level are checked.
        for (Player player : guard.level().players()) {
            // Squared distances are compared: a radius of 16 reaches players up to 256 squared
            // blocks away.
            if (player.distanceToSqr(guard) <= radius * radius) {
                guard(player, key, fallback, args);
            }
        }
    }

    /** A gray italic system note. */
    public static void info(Player player, String key, String fallback, Object... args) {
        send(player, Component.translatableWithFallback(key(key), fallback, args)
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
    }

    private static void send(Player player, Component message) {
        // With messages disabled, guard, guardNearby and info all send nothing.
        if (!Config.MESSAGES_ENABLED.get()) {
            return;
        }
        boolean actionBar = Config.MESSAGE_DISPLAY.get() == Config.MessageDisplay.ACTION_BAR;
        // true shows the message on the action bar, false in chat.
        player.displayClientMessage(message, actionBar);
    }

    private static String key(String key) {
        // "speaker.guard" becomes "message.solleno.speaker.guard".
        return "message.solleno." + key;
    }
}
