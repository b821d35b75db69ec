/*
 * Registers a "solleno rep" command tree, gated at permission level 2, with two branches. The get
 * branch prints a player's reputation with every registered faction, along with its tier label in
 * the tier's colour. The set branch checks the faction id against FactionRegistry, stores the
 * value through Reputation.set and reports the new tier. Both return 1 on success; set returns 0
 * when the faction is unknown.
 */
package dev.solleno.diplomacy;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.solleno.factions.Faction;
import dev.solleno.factions.FactionRegistry;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** /solleno rep get/set <player> ... */
public final class ReputationCommand {

	private ReputationCommand() {
	}

	/**
	 * The permission check on the root literal covers both branches. The value argument's bounds
	 * reject anything outside Reputation.MIN..Reputation.MAX before set runs, so set never sees an
	 * out-of-range value.
	 */
	@SubscribeEvent
	public static void onRegisterCommands(RegisterCommandsEvent event) {
		event.getDispatcher().register(
				Commands.literal("solleno")
						.requires(source -> source.hasPermission(2))
						.then(Commands.literal("rep")
								.then(Commands.literal("get")
										.then(Commands.argument("player", EntityArgument.player())
												.executes(ReputationCommand::get)))
								.then(Commands.literal("set")
										.then(Commands.argument("player", EntityArgument.player())
												.then(Commands.argument("faction", StringArgumentType.word())
														.suggests((context, builder) ->
																SharedSuggestionProvider.suggest(FactionRegistry.ids(), builder))
														.then(Commands.argument("value",
																		IntegerArgumentType.integer(Reputation.MIN, Reputation.MAX))
																.executes(ReputationCommand::set)))))));
	}

	private static int get(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		ServerPlayer player = EntityArgument.getPlayer(context, "player");
		context.getSource().sendSuccess(() -> Component.literal(
				"Reputation of " + player.getGameProfile().getName() + ":").withStyle(ChatFormatting.GOLD), false);
		// Prints one line per faction, in the order FactionRegistry.all() yields them.
		for (Faction faction : FactionRegistry.all()) {
			int value = Reputation.get(player.getUUID(), faction.id());
			Reputation.Tier tier = Reputation.tier(value);
			MutableComponent line = Component.literal("  ")
					.append(faction.displayName())
					.append(Component.literal(": " + value + " ").withStyle(ChatFormatting.WHITE))
					.append(Component.literal("(" + tier.label + ")").withStyle(tier.color));
			// The line is built outside the lambda so that the supplier captures an effectively
			// final local.
			context.getSource().sendSuccess(() -> line, false);
		}
		return 1;
	}

	private static int set(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
		ServerPlayer player = EntityArgument.getPlayer(context, "player");
		String id = StringArgumentType.getString(context, "faction");
		Faction faction = FactionRegistry.get(id);
		// Suggestions are only hints, because StringArgumentType.word() accepts any single word.
		// So the id must be resolved here; an unknown one fails with the list of known ids.
		if (faction == null) {
			context.getSource().sendFailure(Component.literal(
					"Unknown faction '" + id + "'. Known: " + String.join(", ", FactionRegistry.ids())));
			return 0;
		}
		int value = IntegerArgumentType.getInteger(context, "value");
		Reputation.set(player, faction.id(), value);
		Reputation.Tier tier = Reputation.tier(value);
		// Passing true as the second argument, unlike get, lets the change be broadcast to other
		// operators.
		context.getSource().sendSuccess(() -> Component.literal(
						"Set reputation of " + player.getGameProfile().getName() + " with ")
				.append(faction.displayName())
				.append(Component.literal(" to " + value + " (" + tier.label + ")")), true);
		return 1;
	}
}
