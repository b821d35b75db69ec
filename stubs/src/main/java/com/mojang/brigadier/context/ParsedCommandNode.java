// Stand-in for Brigadier com.mojang.brigadier.context.ParsedCommandNode.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

public record ParsedCommandNode<S>(CommandNode<S> getNode, StringRange getRange) {
}
