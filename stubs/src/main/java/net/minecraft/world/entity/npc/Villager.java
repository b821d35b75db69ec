// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.npc.Villager, plain.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Villager extends AbstractVillager {
    /**
     * No professions, trades or brain AI here, unlike Minecraft's villager.
     */
    public Villager(EntityType<? extends Villager> type, Level level) { super(type, level); }
}
