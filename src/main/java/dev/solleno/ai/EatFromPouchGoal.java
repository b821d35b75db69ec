/*
 * Lets a mob heal itself from its pouch when it is hurt and has no target. canUse picks the first
 * food slot in the pouch. start stops navigation. tick then chews for 32 ticks, heals by the
 * food's nutrition and uses up one item. A target appearing, or the food vanishing, ends the goal
 * early. stop starts a cooldown that canUse counts down. The goal holds the MOVE flag, so it can
 * pause movement goals while eating.
 */
package dev.solleno.ai;

import dev.solleno.Config;
import dev.solleno.compat.GuardVillagers;
import dev.solleno.guard.ArmedGuard;
import dev.solleno.platform.MobData;
import dev.solleno.pouch.GuardPouch;
import dev.solleno.pouch.PouchHandler;

import java.util.EnumSet;

import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;

/**
 * Eats food from the guard's pouch when its health drops below the configured fraction
 * and it has no target. Armed guards always qualify; other mobs need the pouch feature
 * enabled and a pouch attached.
 */
public class EatFromPouchGoal extends Goal {
    private static final int EAT_DURATION_TICKS = 32;
    /**
     * Counted down once per canUse call, not once per game tick.
     */
    private static final int COOLDOWN_TICKS = 40;

    private final Mob guard;
    private int eatTicks;
    private int cooldown;
    /**
     * Slot chosen by canUse and re-read each tick; -1 means none, and stop resets it.
     */
    private int foodSlot = -1;

    public EatFromPouchGoal(Mob guard) {
        this.guard = guard;
        this.setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        // Returns false while cooling down, so the health and pouch checks are skipped until the
        // count reaches zero.
        if (cooldown > 0) {
            cooldown--;
            return false;
        }
        if (guard.getTarget() != null) {
            return false;
        }
        double threshold;
        if (guard instanceof ArmedGuard) {
            threshold = Config.ARMED_GUARD.eatBelowHealth.get();
        } else if (Config.POUCH_ENABLED != null && Config.POUCH_ENABLED.get() && MobData.has(guard, MobData.POUCH)) {
            threshold = Config.POUCH_EAT_BELOW_HEALTH.get();
        } else {
            return false;
        }
        // Example: with max health 20 and threshold 0.5, the mob eats only below 10 health.
        if (guard.getHealth() >= guard.getMaxHealth() * threshold) {
            return false;
        }
        GuardPouch pouch = pouch();
        foodSlot = pouch == null ? -1 : findFoodSlot(pouch);
        return foodSlot >= 0;
    }

    private GuardPouch pouch() {
        if (guard instanceof ArmedGuard armed) {
            return armed.pouch();
        }
        // Other mobs only have a pouch when Guard Villagers recognises them as guards.
        return GuardVillagers.isGuard(guard) ? PouchHandler.getPouch(guard) : null;
    }

    @Override
    public boolean canContinueToUse() {
        return eatTicks > 0 && guard.getTarget() == null;
    }

    @Override
    public void start() {
        eatTicks = EAT_DURATION_TICKS;
        guard.getNavigation().stop();
    }

    @Override
    public void stop() {
        eatTicks = 0;
        foodSlot = -1;
        // The cooldown is set on every stop, whether the meal finished or was cut short.
        cooldown = COOLDOWN_TICKS;
    }

    @Override
    public void tick() {
        GuardPouch pouch = pouch();
        // The pouch may have changed since canUse. Zeroing eatTicks makes canContinueToUse fail,
        // which ends the goal.
        if (pouch == null || foodSlot < 0 || foodSlot >= pouch.getContainerSize()) {
            eatTicks = 0;
            return;
        }
        ItemStack food = pouch.getItem(foodSlot);
        FoodProperties props = food.getFoodProperties(guard);
        if (food.isEmpty() || props == null) {
            eatTicks = 0;
            return;
        }

        eatTicks--;
        // The decrement comes before this check, so effects play at 28, 24 and so on down to 0:
        // eight times per meal.
        if (eatTicks % 4 == 0 && guard.level() instanceof ServerLevel level) {
            guard.playSound(SoundEvents.GENERIC_EAT, 0.5F, 0.9F + guard.getRandom().nextFloat() * 0.2F);
            level.sendParticles(new ItemParticleOption(ParticleTypes.ITEM, food),
                    guard.getX(), guard.getEyeY() - 0.2, guard.getZ(), 4, 0.15, 0.1, 0.15, 0.02);
            guard.swing(InteractionHand.OFF_HAND);
        }
        if (eatTicks <= 0) {
            // The food's nutrition value is added directly as health. Example: nutrition 6 heals 6
            // points.
            guard.heal(props.nutrition());
            food.shrink(1);
            if (food.isEmpty()) {
                // A stack emptied by shrink is swapped for the shared EMPTY stack in the slot.
                pouch.setItem(foodSlot, ItemStack.EMPTY);
            }
            guard.playSound(SoundEvents.PLAYER_BURP, 0.5F, 1.0F);
        }
    }

    private int findFoodSlot(GuardPouch pouch) {
        for (int i = 0; i < pouch.getContainerSize(); i++) {
            ItemStack stack = pouch.getItem(i);
            // Returns the lowest-index non-empty stack that has food properties for this mob.
            if (!stack.isEmpty() && stack.getFoodProperties(guard) != null) {
                return i;
            }
        }
        return -1;
    }
}
