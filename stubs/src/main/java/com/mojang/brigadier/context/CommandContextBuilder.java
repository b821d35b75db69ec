// Stand-in for Brigadier com.mojang.brigadier.context.CommandContextBuilder: what a parse has matched so far.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandContextBuilder<S> {
    private final S source;
    private final Map<String, Object> arguments = new LinkedHashMap<>();
    private Command<S> command;
    private int nodes;

    public CommandContextBuilder(S source) { this.source = source; }

    public S getSource() { return source; }
    public CommandContextBuilder<S> withArgument(String name, Object value) { arguments.put(name, value); return this; }
    public CommandContextBuilder<S> withCommand(Command<S> command) { this.command = command; return this; }
    public Command<S> getCommand() { return command; }
    /**
     * Only counts; Brigadier's withNode takes the node and its string range and records both.
     */
    public void withNode() { nodes++; }
    public int getNodeCount() { return nodes; }

    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> c = new CommandContextBuilder<>(source);
        c.arguments.putAll(arguments);
        c.command = command;
        c.nodes = nodes;
        return c;
    }

    public CommandContext<S> build() { return new CommandContext<>(source, Map.copyOf(arguments)); }
}
