/*
 * Builds the operator-only /solleno war command tree and turns each subcommand into a call on the
 * faction, war and siege managers, reporting the outcome in chat. Start and declare first resolve
 * their faction arguments through FactionRegistry. They stop with a failure when a faction is
 * unknown or Faction Wars is off, and only then need a player source. Both pass the manager's
 * StartResult through one report method. Stop, list and reload call WarManager and FactionRegistry
 * directly, and each handler's return value is the command result: 0 on failure, otherwise 1 or a
 * count.
 */
package dev.solleno.factions;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.solleno.Config;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** /solleno war start|declare|stop|list|reload (ops; the root's permission comes from EventCommand). */
public final class WarCommand {

    private WarCommand() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Permission level 2 is checked on the root literal, so every war subcommand here sits
        // behind it. Start without a size uses the configured war size. An explicit size is
        // limited by Brigadier to 1..48, so 0 or 49 is rejected as a syntax error before start
        // runs.
        event.getDispatcher().register(Commands.literal("solleno")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("war")
                        .then(Commands.literal("start")
                                .then(faction("a").then(faction("b")
                                        .executes(context -> start(context, Config.FW_WAR_SIZE.get()))
                                        .then(Commands.argument("size", IntegerArgumentType.integer(1, 48))
                                                .executes(context -> start(context,
                                                        IntegerArgumentType.getInteger(context, "size")))))))
                        .then(Commands.literal("declare")
                                .then(faction("faction").executes(WarCommand::declare)))
                        .then(Commands.literal("stop")
                                .executes(context -> stop(context, null))
                                .then(Commands.argument("id", IntegerArgumentType.integer(1))
                                        .executes(context -> stop(context, IntegerArgumentType.getInteger(context, "id")))))
                        .then(Commands.literal("list").executes(WarCommand::list))
                        .then(Commands.literal("reload").executes(WarCommand::reload))));
    }

    /**
     * This is a single-word argument with no spaces, and its tab completion lists the registered
     * faction ids. The typed value is not checked here, only when a handler resolves it.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, String> faction(String name) {
        return Commands.argument(name, StringArgumentType.word())
                .suggests((context, builder) -> SharedSuggestionProvider.suggest(FactionRegistry.ids(), builder));
    }

    /** The faction named by argument {@code name}; null (and a failure message) when unknown. */
    private static Faction faction(CommandContext<CommandSourceStack> context, String name) {
        String id = StringArgumentType.getString(context, name);
        Faction faction = FactionRegistry.get(id);
        // On an unknown id the sender gets the failure plus every known id, and callers stop on
        // the null result.
        if (faction == null) {
            context.getSource().sendFailure(Component.literal(
                    "Unknown faction '" + id + "'. Known: " + String.join(", ", FactionRegistry.ids())));
        }
        return faction;
    }

    private static boolean enabled(CommandContext<CommandSourceStack> context) {
        if (Factions.enabled()) return true;
        context.getSource().sendFailure(Component.literal("Faction Wars is off ([faction_wars] enabled)."));
        return false;
    }

    private static int start(CommandContext<CommandSourceStack> context, int size) throws CommandSyntaxException {
        Faction a = faction(context, "a");
        // Faction b is only resolved when a is known, so a bad first faction gives one failure
        // message instead of two.
        Faction b = a == null ? null : faction(context, "b");
        // The enabled check comes after the lookups, so unknown factions are reported even while
        // Faction Wars is off.
        if (b == null || !enabled(context)) return 0;
        // getPlayerOrException throws a CommandSyntaxException for a source that is not a player,
        // and Brigadier reports it as the command's error.
        return report(context, WarManager.start(context.getSource().getPlayerOrException(), a, b, size), "War");
    }

    private static int declare(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        Faction faction = faction(context, "faction");
        if (faction == null || !enabled(context)) return 0;
        // A siege declaration returns the same WarManager.StartResult type, so it shares report
        // and only the label differs.
        return report(context, SiegeManager.declare(context.getSource().getPlayerOrException(), faction), "Siege");
    }

    private static int report(CommandContext<CommandSourceStack> context, WarManager.StartResult result, String what) {
        // A null war marks failure, and the result's error text is shown as it is. On success the
        // message is also broadcast to other operators (second argument true), and the command
        // returns 1.
        if (result.war() == null) {
            context.getSource().sendFailure(Component.literal(result.error()));
            return 0;
        }
        context.getSource().sendSuccess(() -> Component.literal(what + " #" + result.war().id + " started.")
                .withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    private static int stop(CommandContext<CommandSourceStack> context, Integer id) {
        // The bare stop form passes a null id. The manager's returned count of stopped wars
        // becomes the command result.
        int stopped = WarManager.stop(context.getSource().getServer(), id);
        if (stopped == 0) {
            context.getSource().sendFailure(Component.literal(id == null ? "No war is running." : "No war #" + id + "."));
            return 0;
        }
        context.getSource().sendSuccess(() -> Component.literal("Stopped " + stopped + " war(s)."), true);
        return stopped;
    }

    private static int list(CommandContext<CommandSourceStack> context) {
        if (WarManager.all().isEmpty()) {
            context.getSource().sendSuccess(() -> Component.literal("No wars."), false);
            return 0;
        }
        for (War war : WarManager.all()) {
            // Each war becomes one line with a grey bracketed part. For example, a running siege
            // #3 with 4 members plus 2 pending on side 0, 5 plus 0 on side 1, at wave 2 reads "#3
            // siege: A vs B (4+2 / 5+0, wave 2)". Ended wars close with ", ended)" instead.
            MutableComponent line = Component.literal("#" + war.id + " " + war.type.name().toLowerCase() + ": ")
                    .append(WarManager.factionName(war, 0)).append(Component.literal(" vs "))
                    .append(WarManager.factionName(war, 1))
                    .append(Component.literal(" (" + war.side(0).members.size() + "+" + war.side(0).pending + " / "
                            + war.side(1).members.size() + "+" + war.side(1).pending
                            + (war.isSiege() ? ", wave " + war.wave : "")
                            + (war.isRunning() ? ")" : ", ended)")).withStyle(ChatFormatting.GRAY));
            // List lines go only to the caller, with no broadcast.
            context.getSource().sendSuccess(() -> line, false);
        }
        // Returns the number of wars listed, ended ones included.
        return WarManager.all().size();
    }

    private static int reload(CommandContext<CommandSourceStack> context) {
        // Load warnings come first, then tag validation runs on the freshly loaded factions, and
        // the cache is cleared only after both.
        List<String> warnings = new ArrayList<>(FactionRegistry.load());
        warnings.addAll(FactionRegistry.validateTags());
        FactionRegistry.clearCache();
        // The summary turns yellow when there is any warning and is broadcast, while the warning
        // lines that follow go only to the caller.
        context.getSource().sendSuccess(() -> Component.literal("Reloaded " + FactionRegistry.FILE_NAME + ": "
                + FactionRegistry.ids().size() + " factions, " + warnings.size() + " warning(s).")
                .withStyle(warnings.isEmpty() ? ChatFormatting.GREEN : ChatFormatting.YELLOW), true);
        for (String warning : warnings) {
            context.getSource().sendSuccess(() -> Component.literal("  " + warning).withStyle(ChatFormatting.YELLOW), false);
        }
        // Reload reports success even when there are warnings.
        return 1;
    }
}
