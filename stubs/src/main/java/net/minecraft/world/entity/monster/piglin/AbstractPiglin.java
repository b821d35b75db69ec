// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.monster.piglin.AbstractPiglin, plain.
package net.minecraft.world.entity.monster.piglin;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public abstract class AbstractPiglin extends Monster {
    /**
     * Only stored; real piglins zombify outside Nether unless set.
     */
    private boolean immuneToZombification;

    protected AbstractPiglin(EntityType<? extends AbstractPiglin> type, Level level) { super(type, level); }

    public void setImmuneToZombification(boolean immune) { immuneToZombification = immune; }
}
