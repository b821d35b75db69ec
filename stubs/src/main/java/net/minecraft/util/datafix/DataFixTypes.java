// Stand-in for Minecraft 1.21.1 net.minecraft.util.datafix.DataFixTypes (signature only: nothing is upgraded here).
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL, PLAYER, SAVED_DATA_COMMAND_STORAGE
}
