// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.Targeting, plain.
package net.minecraft.world.entity;

public interface Targeting {
    LivingEntity getTarget();
}
