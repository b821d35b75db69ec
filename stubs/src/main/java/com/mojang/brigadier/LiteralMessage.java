// Stand-in for Brigadier com.mojang.brigadier.LiteralMessage.
package com.mojang.brigadier;

public record LiteralMessage(String getString) implements Message {
}
