// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.LevelAccessor (with LevelWriter/EntityGetter folded in).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import java.util.List;
import java.util.function.Predicate;

public interface LevelAccessor extends LevelReader {
    RandomSource getRandom();
    DifficultyInstance getCurrentDifficultyAt(BlockPos pos);
    boolean setBlock(BlockPos pos, BlockState state, int flags);
    /** Only server levels take new entities. */
    default boolean addFreshEntity(Entity entity) { return false; }
    <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter);
    List<? extends Player> players();
    long getGameTime();
}
