// Stand-in for Brigadier com.mojang.brigadier.CommandDispatcher: parses input against the command tree and runs the
// matched command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new LiteralCommandNode<>("", null, s -> true, null);

    /** Same-name roots are merged into one. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        List<CommandSyntaxException> errors = new ArrayList<>();
        Parse<S> parse = parse(root, new StringReader(input), new CommandContextBuilder<>(source), errors);
        var builtIn = CommandSyntaxException.BUILT_IN_EXCEPTIONS;
        if (parse.reader.canRead()) {
            if (errors.size() == 1) throw errors.get(0);
            throw (parse.context.getNodeCount() == 0 ? builtIn.dispatcherUnknownCommand() : builtIn.dispatcherUnknownArgument()).createWithContext(parse.reader);
        }
        if (parse.context.getCommand() == null) throw builtIn.dispatcherUnknownCommand().createWithContext(parse.reader);
        // Runs only the one matched command. Brigadier's execute also applies redirect modifiers
        // and forks to reach several sources, which this stub never does, so a redirect here only
        // changes where parsing goes on.
        return parse.context.getCommand().run(parse.context.build());
    }

    private record Parse<S>(CommandContextBuilder<S> context, StringReader reader) {
    }

    /** Tries each fitting child; prefers a parse that reads all the input. A redirect goes on under its target. */
    private Parse<S> parse(CommandNode<S> node, StringReader original, CommandContextBuilder<S> contextSoFar, List<CommandSyntaxException> errors) {
        Parse<S> best = null;
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(contextSoFar.getSource())) continue;
            CommandContextBuilder<S> context = contextSoFar.copy();
            StringReader reader = new StringReader(original);
            try {
                child.parse(reader, context);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherExpectedArgumentSeparator().createWithContext(reader);
                }
            } catch (CommandSyntaxException ex) {
                errors.add(ex);
                continue;
            }
            context.withCommand(child.getCommand());
            CommandNode<S> next = child.getRedirect() != null ? child.getRedirect() : child;
            Parse<S> p = new Parse<>(context, reader);
            if (reader.canRead(child.getRedirect() == null ? 2 : 1)) {
                reader.skip();
                p = parse(next, reader, context, errors);
            }
            if (best == null || best.reader.canRead() && !p.reader.canRead()) best = p;
        }
        return best != null ? best : new Parse<>(contextSoFar, original);
    }
}
