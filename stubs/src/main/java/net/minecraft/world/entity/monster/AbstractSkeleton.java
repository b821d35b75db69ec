// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.monster.AbstractSkeleton, plain.
package net.minecraft.world.entity.monster;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * No bow goal here; these skeletons only fight in melee.
 */
public abstract class AbstractSkeleton extends Monster {
    protected AbstractSkeleton(EntityType<? extends AbstractSkeleton> type, Level level) { super(type, level); }

    /** Burns in daylight; wither_skeleton don't. */
    @Override
    protected boolean isSunSensitive() { return !List.of("wither_skeleton").contains(BuiltInRegistries.ENTITY_TYPE.getKey(getType()).getPath()); }
}
