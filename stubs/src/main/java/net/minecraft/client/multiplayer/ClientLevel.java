// Stand-in for Minecraft 1.21.1 net.minecraft.client.multiplayer.ClientLevel: the client's view of the level it plays in.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Client and server run in one process, so instead of copies synced by packets the client level
 * reads time, blocks and entities straight from the server level it mirrors.
 */
public class ClientLevel extends Level {
    private final Level source;

    public ClientLevel(Level source) {
        super(source.dimension(), true, 0L);
        this.source = source;
    }

    @Override public long getGameTime() { return source.getGameTime(); }
    @Override public long getDayTime() { return source.getDayTime(); }
    @Override public BlockState getBlockState(BlockPos pos) { return source.getBlockState(pos); }
    @Override public BlockEntity getBlockEntity(BlockPos pos) { return source.getBlockEntity(pos); }
    @Override public Entity getEntity(int id) { return source.getEntity(id); }
    @Override public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return source.getEntities(except, box, filter);
    }
    @Override public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        return source.getEntitiesOfClass(type, box, filter);
    }
    @Override public List<? extends Player> players() { return source.players(); }
    @Override public RecipeManager getRecipeManager() { return source.getRecipeManager(); }
    @Override public RegistryAccess registryAccess() { return source.registryAccess(); }
}
