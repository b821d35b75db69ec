// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.ai.navigation.GroundPathNavigation, plain.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;

/**
 * Behaves exactly as PathNavigation here.
 */
public class GroundPathNavigation extends PathNavigation {
    public GroundPathNavigation(Mob mob) { super(mob); }
}
