package dev.solleno.guard;

import dev.solleno.Config;
import dev.solleno.factions.Factions;
import dev.solleno.factions.Relation;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.raid.Raider;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * Zombies, skeletons and raiders (unless they are neutral mobs) get a target goal for
 * Armed Guards when they join a level, so they attack guards on sight. Guards whose
 * faction is an ally of the mob are not attacked, and the config can turn this off.
 * A mob that already has the goal doesn't get it twice.
 */
public final class GuardHuntHandler {

    /**
     * In a GoalSelector, lower numbers win ties for the same flags.
     */
    private static final int PRIORITY = 3;

    private GuardHuntHandler() {}

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // Only Mob has a targetSelector, and goals are only added on the server.
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof Mob mob)) return;
        boolean hunter = mob instanceof Zombie || mob instanceof AbstractSkeleton || mob instanceof Raider;
        // Excludes neutral subclasses such as zombified piglins, which extend Zombie.
        if (!hunter || mob instanceof NeutralMob) return;
        // Entities join a level again after chunk reloads or dimension changes, so this keeps the
        // goal from being added twice.
        for (WrappedGoal goal : mob.targetSelector.getAvailableGoals()) {
            if (goal.getGoal() instanceof HuntGoal) return;
        }
        mob.targetSelector.addGoal(PRIORITY, new HuntGoal(mob));
    }

    private static final class HuntGoal extends NearestAttackableTargetGoal<ArmedGuard> {

        HuntGoal(Mob mob) {
            // The target is checked about once every 10 ticks and must be visible, but need not be
            // reachable.
            super(mob, ArmedGuard.class, 10, true, false, target -> allowed(mob, target));
        }

        private static boolean allowed(Mob mob, LivingEntity target) {
            ArmedGuardConfig config = Config.ARMED_GUARD;
            // Evaluated per candidate, so config changes apply without replacing the goal. Before
            // the config loads, guards are not targeted.
            return config != null && Config.SPEC.isLoaded()
                    && config.monstersAttack.get()
                    && Factions.relation(mob, target) != Relation.ALLY;
        }
    }
}
