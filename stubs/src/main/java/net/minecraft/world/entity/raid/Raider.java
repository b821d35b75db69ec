// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.raid.Raider: also hunts villagers and iron golems, plain.
package net.minecraft.world.entity.raid;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.level.Level;

public abstract class Raider extends Monster {
    protected Raider(EntityType<? extends Raider> type, Level level) { super(type, level); }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // Every raider here hunts villagers and golems; Minecraft leaves that to subclasses such
        // as Pillager.
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, AbstractVillager.class, false));
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, IronGolem.class, true));
    }
}
