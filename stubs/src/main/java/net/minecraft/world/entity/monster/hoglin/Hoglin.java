// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.monster.hoglin.Hoglin, plain.
package net.minecraft.world.entity.monster.hoglin;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Hoglin extends Animal implements Enemy {
    /**
     * Only stored here; the real Hoglin zombifies outside the Nether unless this is set.
     */
    private boolean immuneToZombification;

    public Hoglin(EntityType<? extends Hoglin> type, Level level) { super(type, level); }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0, false));
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    public void setImmuneToZombification(boolean immune) { immuneToZombification = immune; }
}
