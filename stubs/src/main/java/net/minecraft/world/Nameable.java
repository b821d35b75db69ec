// Stand-in for Minecraft 1.21.1 net.minecraft.world.Nameable, plain.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public interface Nameable {
    Component getName();
    default boolean hasCustomName() { return getCustomName() != null; }
    default Component getDisplayName() { return getName(); }
    default Component getCustomName() { return null; }
}
