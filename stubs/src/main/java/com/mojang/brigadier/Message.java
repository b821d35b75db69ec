// Stand-in for Brigadier com.mojang.brigadier.Message (Minecraft's Component is one).
package com.mojang.brigadier;

public interface Message {
    String getString();
}
