// Stand-in for Brigadier com.mojang.brigadier.ImmutableStringReader.
package com.mojang.brigadier;

public interface ImmutableStringReader {
    String getString();
    int getCursor();
    int getRemainingLength();
    int getTotalLength();
    String getRead();
    String getRemaining();
    boolean canRead(int length);
    boolean canRead();
    char peek();
}
