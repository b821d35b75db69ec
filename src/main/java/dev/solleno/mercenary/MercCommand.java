/*
 * Adds a merc branch under /solleno for operators: list shows a player's hired mercenaries against
 * the configured maximum, clear forgets them all, and contract hands the player a contract item
 * for a named faction. Each subcommand requires a player argument and reads hires from
 * MercRegistry, keyed by that player's UUID. Results are the number of entries affected, or 0/1
 * for contract.
 */
package dev.solleno.mercenary;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.solleno.Config;
import dev.solleno.factions.Faction;
import dev.solleno.factions.FactionRegistry;

import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** /solleno merc list|clear|contract: the hire list per player, and contracts for testing. */
public final class MercCommand {

    private MercCommand() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Brigadier merges a second root with the same name into the existing node, so the
        // permission check already on /solleno applies to this branch. Faction suggestions come
        // from FactionRegistry.ids(), but any word parses, so contract itself rejects unknown ids.
        event.getDispatcher().register(Commands.literal("solleno").requires(s -> s.hasPermission(2))
                .then(Commands.literal("merc")
                        .then(Commands.literal("list").then(Commands.argument("player", EntityArgument.player())
                                .executes(MercCommand::list)))
                        .then(Commands.literal("clear").then(Commands.argument("player", EntityArgument.player())
                                .executes(MercCommand::clear)))
                        .then(Commands.literal("contract").then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("faction", StringArgumentType.word())
                                        .suggests((c, b) -> SharedSuggestionProvider.suggest(FactionRegistry.ids(), b))
                                        .executes(MercCommand::contract))))));
    }

    private static int list(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.getPlayer(context, "player");
        // The map holds this player's hires keyed by mercenary UUID. Its size is compared against
        // Config.MERC_MAX in the header line.
        Map<UUID, MercRegistry.Entry> mercs = MercRegistry.of(player.getUUID());
        context.getSource().sendSuccess(() -> Component.literal("Mercenaries of " + player.getGameProfile().getName()
                + ": " + mercs.size() + " / " + Config.MERC_MAX.get()).withStyle(ChatFormatting.GOLD), false);
        // Prints one indented line per hire. An empty name shows as "(unnamed)" and an empty
        // faction is left out, for example "  Rook (guard, bandits)".
        mercs.forEach((id, e) -> context.getSource().sendSuccess(() -> Component.literal("  "
                + (e.name().isEmpty() ? "(unnamed)" : e.name()) + " (" + e.type()
                + (e.faction().isEmpty() ? "" : ", " + e.faction()) + ")"), false));
        // The hire count becomes the command result, so a player with no mercenaries yields 0.
        return mercs.size();
    }

    private static int clear(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.getPlayer(context, "player");
        // MercRegistry.clear returns how many entries it removed. That count is broadcast to
        // operators and used as the result.
        int n = MercRegistry.clear(player.getUUID());
        context.getSource().sendSuccess(() -> Component.literal("Forgot " + n + " mercenaries of "
                + player.getGameProfile().getName() + "."), true);
        return n;
    }

    private static int contract(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.getPlayer(context, "player");
        String id = StringArgumentType.getString(context, "faction");
        Faction faction = FactionRegistry.get(id);
        // An unknown faction id fails with result 0 and lists every known id, so the sender can
        // retry.
        if (faction == null) {
            context.getSource().sendFailure(Component.literal("Unknown faction '" + id + "'. Known: "
                    + String.join(", ", FactionRegistry.ids())));
            return 0;
        }
        ItemStack contract = MercContract.create(faction, player.getRandom());
        // A full inventory drops the contract at the player's feet instead of losing it.
        if (!player.getInventory().add(contract)) player.drop(contract, false);
        context.getSource().sendSuccess(() -> Component.literal("Gave a mercenary contract of ")
                .append(faction.displayName()).append(" to " + player.getGameProfile().getName()), true);
        return 1;
    }
}
