// Stand-in for Brigadier com.mojang.brigadier.context.CommandContextBuilder, plain but working.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandContextBuilder<S> {
    private final Map<String, ParsedArgument<S, ?>> arguments = new LinkedHashMap<>();
    private final CommandNode<S> rootNode;
    private final List<ParsedCommandNode<S>> nodes = new ArrayList<>();
    private final CommandDispatcher<S> dispatcher;
    private S source;
    private Command<S> command;
    private CommandContextBuilder<S> child;
    private StringRange range;

    public CommandContextBuilder(CommandDispatcher<S> dispatcher, S source, CommandNode<S> rootNode, int start) {
        this.dispatcher = dispatcher;
        this.source = source;
        this.rootNode = rootNode;
        this.range = StringRange.at(start);
    }

    public CommandContextBuilder<S> withSource(S source) { this.source = source; return this; }
    public S getSource() { return source; }
    public CommandNode<S> getRootNode() { return rootNode; }
    public CommandContextBuilder<S> withArgument(String name, ParsedArgument<S, ?> arg) { arguments.put(name, arg); return this; }
    public Map<String, ParsedArgument<S, ?>> getArguments() { return arguments; }
    public CommandContextBuilder<S> withCommand(Command<S> command) { this.command = command; return this; }
    public CommandContextBuilder<S> withChild(CommandContextBuilder<S> child) { this.child = child; return this; }
    public CommandContextBuilder<S> getChild() { return child; }
    public Command<S> getCommand() { return command; }
    public List<ParsedCommandNode<S>> getNodes() { return nodes; }
    public CommandDispatcher<S> getDispatcher() { return dispatcher; }
    public StringRange getRange() { return range; }

    public CommandContextBuilder<S> getLastChild() {
        CommandContextBuilder<S> c = this;
        while (c.child != null) c = c.child;
        return c;
    }

    public CommandContextBuilder<S> withNode(CommandNode<S> node, StringRange r) {
        nodes.add(new ParsedCommandNode<>(node, r));
        range = StringRange.between(Math.min(range.getStart(), r.getStart()), Math.max(range.getEnd(), r.getEnd()));
        return this;
    }

    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> c = new CommandContextBuilder<>(dispatcher, source, rootNode, range.getStart());
        c.command = command;
        c.arguments.putAll(arguments);
        c.nodes.addAll(nodes);
        c.child = child;
        c.range = range;
        return c;
    }

    public CommandContext<S> build(String input) {
        return new CommandContext<>(source, input, Map.copyOf(arguments), command, rootNode, List.copyOf(nodes), range,
                child == null ? null : child.build(input));
    }
}
