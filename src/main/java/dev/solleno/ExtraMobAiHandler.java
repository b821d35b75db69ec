/*
 * Adds combat goals to pathfinding mobs as they join a server-side level. Guards are skipped, and
 * so is every mob until the config spec has loaded. Configured extra entity types get a spell
 * goal, and types the config selects get a gun attack goal, both at priority 1.
 */
package dev.solleno;

import dev.solleno.ai.GunAttackGoal;
import dev.solleno.compat.GuardVillagers;
import dev.solleno.compat.IronSpells;
import dev.solleno.mixin.MobAccessor;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public final class ExtraMobAiHandler {

    private static final int GOAL_PRIORITY = 1;

    private ExtraMobAiHandler() {}

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) {
            return;
        }
        if (!(event.getEntity() instanceof PathfinderMob mob)) {
            return;
        }
        if (GuardVillagers.isGuard(mob)) {
            return;
        }
        // Config values are read only after this check, so a mob joining before the spec loads
        // gets neither goal.
        if (!Config.SPEC.isLoaded()) {
            return;
        }
        // Configured extra entities also get a spell goal.
        if (Config.isExtraEntity(mob.getType())) {
            IronSpells.addSpellGoal(mob, GOAL_PRIORITY);
        }
        if (!Config.shouldGetExtraAi(mob.getType())) {
            return;
        }

        GoalSelector goals = ((MobAccessor) mob).solleno$getGoalSelector();
        // The goal selector holds wrapped goals, so each wrapper is unwrapped before the type
        // test.
        boolean alreadyAdded = goals.getAvailableGoals().stream()
                .anyMatch(wrapped -> wrapped.getGoal() instanceof GunAttackGoal);
        if (alreadyAdded) {
            return;
        }
        // The gun goal is added only once, even when the mob joins a level again.
        goals.addGoal(GOAL_PRIORITY, new GunAttackGoal(mob));
    }
}
