// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.npc.AbstractVillager, plain.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class AbstractVillager extends PathfinderMob {
    /**
     * Unlike Minecraft, this villager base holds no trade offers or inventory.
     */
    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) { super(type, level); }
}
