/*
 * Registers two command trees when the server builds its commands: op-only /solleno event
 * subcommands that start a natural event, show a player's adaptive score or show natural-event
 * status, and a /base tree any player can use to view, set or clear a base. Every event subcommand
 * is built through withPlayer, so it targets either the caller or a named player and passes that
 * player to a handler with the Action shape. The handlers hand the work to NaturalEvents, Adaptive
 * and Bases, then report in chat. They return 1 on success and 0 when they send a failure.
 */
package dev.solleno.factions.events;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.solleno.Config;
import dev.solleno.factions.Adaptive;
import dev.solleno.factions.Factions;
import dev.solleno.factions.WarManager;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * /solleno event trigger|score|status (ops) and /base set|clear (every player).
 * This class registers the first /solleno root, so its op-only requirement holds for the whole tree.
 */
public final class EventCommand {

    private EventCommand() {}

    /**
     * One shape shared by every per-player handler, so withPlayer can wire the same handler to
     * both the bare and the player-argument branch; trigger fits it through a lambda that captures
     * the event kind.
     */
    private interface Action {
        int run(CommandContext<CommandSourceStack> context, ServerPlayer player);
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Builds one child literal per NaturalEvents.Kind constant. Locale.ROOT lowercasing keeps
        // the command names the same whatever the server's default locale is.
        LiteralArgumentBuilder<CommandSourceStack> trigger = Commands.literal("trigger");
        for (NaturalEvents.Kind kind : NaturalEvents.Kind.values()) {
            trigger.then(withPlayer(kind.name().toLowerCase(Locale.ROOT), (context, player) -> trigger(context, kind, player)));
        }
        event.getDispatcher().register(Commands.literal("solleno")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("event")
                        .then(trigger)
                        .then(withPlayer("score", EventCommand::score))
                        .then(withPlayer("status", EventCommand::status))));
        // This root has no requires clause, so every player can run it. Bare /base shows the
        // current base; set and clear change it.
        event.getDispatcher().register(Commands.literal("base")
                .executes(EventCommand::baseInfo)
                .then(Commands.literal("set").executes(EventCommand::baseSet))
                .then(Commands.literal("clear").executes(EventCommand::baseClear)));
    }

    /** {@code name} runs on the calling player, {@code name <player>} on that one. */
    private static LiteralArgumentBuilder<CommandSourceStack> withPlayer(String name, Action action) {
        // getPlayerOrException throws a CommandSyntaxException when the source is not a player,
        // such as the console, so non-player sources must name a player.
        return Commands.literal(name)
                .executes(context -> action.run(context, context.getSource().getPlayerOrException()))
                .then(Commands.argument("player", EntityArgument.player())
                        .executes(context -> action.run(context, EntityArgument.getPlayer(context, "player"))));
    }

    private static int trigger(CommandContext<CommandSourceStack> context, NaturalEvents.Kind kind, ServerPlayer player) {
        // Refuses to start anything while Faction Wars is disabled, and returns 0 so the command
        // counts as failed.
        if (!Factions.enabled()) {
            context.getSource().sendFailure(Component.literal("Faction Wars is off ([faction_wars] enabled)."));
            return 0;
        }
        WarManager.StartResult result = NaturalEvents.start(kind, player);
        // A StartResult with no war means the start failed, and error() then holds the message
        // shown to the sender.
        if (result.war() == null) {
            context.getSource().sendFailure(Component.literal(result.error()));
            return 0;
        }
        String name = kind.name().toLowerCase(Locale.ROOT);
        // The true flag also broadcasts the message to other operators, because starting an event
        // changes the world.
        context.getSource().sendSuccess(() -> Component.literal("Started " + name + " #" + result.war().id
                + " near " + player.getGameProfile().getName() + ".").withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    private static int score(CommandContext<CommandSourceStack> context, ServerPlayer player) {
        Adaptive.Score score = Adaptive.score(player);
        // A negative power means adaptive strength is switched off, and the second chat line below
        // checks for exactly that.
        float power = Adaptive.powerFor(player);
        // %.0f rounds every score part to a whole number. ", no ammo" is added only when
        // bestLoaded() is false, for example "armor 12, melee 8, ranged 20 = 40 (best weapon: X,
        // no ammo)".
        String line = String.format(Locale.ROOT, "%s: armor %.0f, melee %.0f, ranged %.0f = %.0f (best weapon: %s%s)",
                player.getGameProfile().getName(), score.armor(), score.melee(), score.ranged(), score.total(),
                score.bestWeapon(), score.bestLoaded() ? "" : ", no ammo");
        context.getSource().sendSuccess(() -> Component.literal(line).withStyle(ChatFormatting.GOLD), false);
        context.getSource().sendSuccess(() -> Component.literal(power < 0 ? "Adaptive strength is off."
                : "Group " + Adaptive.describe(power)).withStyle(ChatFormatting.GRAY), false);
        return 1;
    }

    private static int status(CommandContext<CommandSourceStack> context, ServerPlayer player) {
        // The overworld's game time serves as the clock for the status line, whichever dimension
        // the player is in.
        String line = NaturalEvents.status(player, player.server.overworld().getGameTime());
        context.getSource().sendSuccess(() -> Component.literal(player.getGameProfile().getName() + ": " + line), false);
        return 1;
    }

    private static int baseSet(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        GlobalPos pos = Bases.set(context.getSource().getPlayerOrException());
        // The radius is read from the config each time the message is built, so it shows the
        // current setting.
        context.getSource().sendSuccess(() -> Component.literal("Base set at " + pos.pos().toShortString()
                + ". Natural events don't start within " + Config.FW_BASE_RADIUS.get() + " blocks of it.")
                .withStyle(ChatFormatting.GREEN), false);
        return 1;
    }

    private static int baseClear(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // Bases.clear returns false when the player had no base to remove; that case is reported
        // as a failure with result 0.
        if (!Bases.clear(context.getSource().getPlayerOrException())) {
            context.getSource().sendFailure(Component.literal("You have no base."));
            return 0;
        }
        context.getSource().sendSuccess(() -> Component.literal("Base removed."), false);
        return 1;
    }

    private static int baseInfo(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        GlobalPos home = Bases.home(player);
        // Bases.home may return a base that is not the player's own; when it differs from
        // Bases.own, the line is marked "(team)".
        String text = home == null ? "You have no base: use /base set."
                : "Your base: " + home.pos().toShortString() + " in " + home.dimension().location()
                        + (home.equals(Bases.own(player)) ? "" : " (team)");
        context.getSource().sendSuccess(() -> Component.literal(text), false);
        return 1;
    }
}
