/*
 * Mixin accessor that exposes a mob's goalSelector field, so code outside Mob can reach its AI
 * goals.
 */
package dev.solleno.mixin;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.GoalSelector;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads a mob's goal selector. */
@Mixin(Mob.class)
public interface MobAccessor {

    @Accessor("goalSelector")
    GoalSelector solleno$getGoalSelector();
}
