// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.NeutralMob (only what the mod calls), plain.
package net.minecraft.world.entity;

public interface NeutralMob {
    default void stopBeingAngry() {
        if (this instanceof Mob mob) mob.setTarget(null);
    }
}
