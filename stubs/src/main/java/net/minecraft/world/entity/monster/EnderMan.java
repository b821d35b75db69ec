// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.monster.EnderMan: neutral, fights back, teleports, plain.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

public class EnderMan extends Monster implements NeutralMob {
    public EnderMan(EntityType<? extends EnderMan> type, Level level) { super(type, level); }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0, false));
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
    }

    protected boolean teleport() {
        if (level().isClientSide() || !isAlive()) return false;
        double x = getX() + (getRandom().nextDouble() - 0.5) * 64.0;
        double z = getZ() + (getRandom().nextDouble() - 0.5) * 64.0;
        // Unlike the real EnderMan, which tries a random height within 32 blocks, this lands on
        // the top motion-blocking surface.
        int y = level().getHeight(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(x), (int) Math.floor(z));
        if (Math.abs(y - getY()) > 32) return false;
        teleportTo(x, y, z);
        getNavigation().stop();
        return true;
    }
}
