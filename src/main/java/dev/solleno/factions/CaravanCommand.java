/*
 * Registers the /caravan command tree players reach through the chat buttons that CaravanManager
 * sends. The escort, raid and neutral branches each take an id and pass it to
 * CaravanManager.choose; trade takes an id and a trade number n and passes them to
 * CaravanManager.trade. Both handlers need a player as the source, send the returned error text as
 * a failure with result 0, and otherwise report success with result 1.
 */
package dev.solleno.factions;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.solleno.Config;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** /caravan escort|raid|neutral &lt;id&gt; and trade &lt;id&gt; &lt;n&gt;: behind the chat buttons, open to every player. */
public final class CaravanCommand {

    private CaravanCommand() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("caravan");
        // One branch per choice; the lambda captures the choice string, so a single handler serves
        // all three subcommands.
        for (String choice : List.of(CaravanManager.ESCORT, CaravanManager.RAID, CaravanManager.NEUTRAL)) {
            // integer(1) makes Brigadier reject ids below 1 before the handler runs.
            root.then(Commands.literal(choice).then(Commands.argument("id", IntegerArgumentType.integer(1))
                    .executes(context -> choose(context, choice))));
        }
        // n counts from 1, the same numbering as the [Trade n] buttons.
        root.then(Commands.literal("trade").then(Commands.argument("id", IntegerArgumentType.integer(1))
                .then(Commands.argument("n", IntegerArgumentType.integer(1)).executes(CaravanCommand::trade))));
        event.getDispatcher().register(root);
    }

    /** /caravan trade &lt;id&gt; &lt;n&gt;: the [Trade] buttons the caravan's trader shows. */
    private static int trade(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        String error = CaravanManager.trade(context.getSource().getPlayerOrException(),
                IntegerArgumentType.getInteger(context, "id"), IntegerArgumentType.getInteger(context, "n"));
        if (error != null) context.getSource().sendFailure(Component.literal(error));
        // Command result: 1 when CaravanManager.trade returned no error, 0 otherwise.
        return error == null ? 1 : 0;
    }

    private static int choose(CommandContext<CommandSourceStack> context, String choice) throws CommandSyntaxException {
        // getPlayerOrException throws CommandSyntaxException when the source is not a player, so
        // the console cannot pick a side.
        ServerPlayer player = context.getSource().getPlayerOrException();
        String error = CaravanManager.choose(player, IntegerArgumentType.getInteger(context, "id"), choice);
        if (error != null) {
            context.getSource().sendFailure(Component.literal(error));
            return 0;
        }
        // Neutral has no case of its own and takes the default branch.
        Component text = switch (choice) {
            case CaravanManager.ESCORT -> Component.literal("You escort the caravan. Stay within "
                    + Config.FW_CARAVAN_ESCORT_RADIUS.get() + " blocks of the trader until it arrives.")
                    .withStyle(ChatFormatting.GREEN);
            case CaravanManager.RAID -> Component.literal("You side with the raiders. The caravan's guards will fight you.")
                    .withStyle(ChatFormatting.RED);
            default -> Component.literal("You stay out of it.").withStyle(ChatFormatting.GRAY);
        };
        // The false flag keeps the confirmation from being broadcast to operators.
        context.getSource().sendSuccess(() -> text, false);
        return 1;
    }
}
