// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.Level: a flat world (solid below y=64, air above) with
// block get/set, block entities, an entity list, game/day time and a seeded random.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final int MIN_Y = -64, MAX_Y = 320, GROUND_Y = 64;

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    protected final RandomSource random;
    private final GameRules gameRules = new GameRules();
    /** Blocks that differ from the flat generator. */
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    protected long gameTime, dayTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide, long seed) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.random = RandomSource.create(seed);
    }

    public ResourceKey<Level> dimension() { return dimension; }
    @Override public boolean isClientSide() { return clientSide; }
    @Override public RandomSource getRandom() { return random; }
    public GameRules getGameRules() { return gameRules; }
    @Override public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }
    public void setDayTime(long time) { dayTime = time; }
    public MinecraftServer getServer() { return null; }
    public RecipeManager getRecipeManager() { return getServer().getRecipeManager(); }

    /** Night runs from 13000 to 23000 in each 24000-tick day. */
    public boolean isNight() { long t = getDayTime() % 24000L; return t >= 13000 && t < 23000; }
    /**
     * Here day is just not night, in every dimension; in Minecraft a fixed-time dimension such as
     * the Nether is neither day nor night.
     */
    public boolean isDay() { return !isNight(); }

    @Override public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // Moon brightness by phase (8-day cycle): full moon 1.0 down to new moon 0.0 and back.
        int phase = (int) (getDayTime() / 24000L % 8L);
        // Difficulty is fixed at NORMAL with no inhabited time here; Minecraft uses the level's
        // difficulty and the chunk's inhabited time.
        return new DifficultyInstance(Difficulty.NORMAL, getDayTime(), 0L, Math.abs(4 - phase) / 4f);
    }

    public boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < MIN_Y || pos.getY() >= MAX_Y; }
    /**
     * Any position inside the build height counts as loaded here; Minecraft also needs its chunk
     * to be loaded.
     */
    public boolean isLoaded(BlockPos pos) { return !isOutsideBuildHeight(pos); }

    /** The generator: bedrock at the bottom, stone, three dirt, grass at y=63, air from y=64. */
    protected static BlockState generated(int y) {
        if (y < MIN_Y || y >= GROUND_Y) return Blocks.AIR.defaultBlockState();
        if (y == MIN_Y) return Blocks.BEDROCK.defaultBlockState();
        if (y == GROUND_Y - 1) return Blocks.GRASS_BLOCK.defaultBlockState();
        return (y >= GROUND_Y - 4 ? Blocks.DIRT : Blocks.STONE).defaultBlockState();
    }

    @Override public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(pos);
        return s != null ? s : generated(pos.getY());
    }

    @Override public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    public net.minecraft.world.level.chunk.LevelChunk getChunkAt(BlockPos pos) {
        Map<BlockPos, BlockEntity> inChunk = new HashMap<>();
        blockEntities.forEach((p, be) -> {
            if (p.getX() >> 4 == pos.getX() >> 4 && p.getZ() >> 4 == pos.getZ() >> 4) inChunk.put(p, be);
        });
        return new net.minecraft.world.level.chunk.LevelChunk(inChunk);
    }

    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        BlockPos key = pos.immutable();
        BlockState old = getBlockState(key);
        if (old == state) return false;
        if (state == generated(key.getY())) blocks.remove(key); else blocks.put(key, state);
        // The block entity is dropped and rebuilt on every state change here, so a state change on
        // the same block, such as a chest turned, loses what its block entity held; Minecraft
        // keeps it while the block stays the same.
        blockEntities.remove(key);
        if (state.getBlock() instanceof EntityBlock eb) {
            BlockEntity be = eb.newBlockEntity(key, state);
            if (be != null) { be.setLevel(this); blockEntities.put(key, be); }
        }
        onBlockStateChange(key, old, state);
        return true;
    }

    public void onBlockStateChange(BlockPos pos, BlockState oldState, BlockState newState) {}

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }

    /** Breaks the block; with drops, the block's item and a container's items spill as item entities. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker) {
        BlockState old = getBlockState(pos);
        if (old.isAir()) return false;
        // BreakEvent is posted here for a player breaker; Minecraft's destroyBlock posts none, and
        // NeoForge fires it when a player breaks a block instead.
        if (breaker instanceof Player p && NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(this, pos, old, p)).isCanceled()) return false;
        if (dropBlock && !clientSide) {
            if (this instanceof ServerLevel sl) Block.getDrops(old, sl, pos, null).forEach(s -> Containers.dropContents(this, pos, new SimpleContainer(s)));
            if (getBlockEntity(pos) instanceof Container c) Containers.dropContents(this, pos, c);
        }
        // Always air here; Minecraft leaves the water of a waterlogged block.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public enum ExplosionInteraction { MOB }

    /**
     * An explosion (see Explosion) unless an ExplosionEvent.Start listener cancels it; a MOB explosion blows blocks only
     * if the exploding entity itself may grief (a fireball, not its owner).
     */
    public Explosion explode(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(this, source, x, y, z, radius, fire,
                EventHooks.canEntityGrief(this, source) ? Explosion.BlockInteraction.DESTROY : Explosion.BlockInteraction.KEEP);
        if (NeoForge.EVENT_BUS.post(new ExplosionEvent.Start(this, explosion)).isCanceled()) return explosion;
        explosion.explode();
        explosion.finalizeExplosion();
        return explosion;
    }

    /** Crack animations and sounds only show on clients. */
    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {}
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public boolean canSeeSky(BlockPos pos) { return pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()); }

    /** Top of the column: one above the highest block that blocks motion. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        int top = GROUND_Y - 1;
        for (BlockPos p : blocks.keySet()) if (p.getX() == x && p.getZ() == z && p.getY() > top) top = p.getY();
        for (int y = top; y >= MIN_Y; y--) {
            BlockState s = getBlockState(new BlockPos(x, y, z));
            // The type is ignored here and every call uses this motion-blocking test; Minecraft
            // keeps one heightmap per type.
            if (!s.getCollisionShape(this, new BlockPos(x, y, z)).isEmpty() || !s.getFluidState().isEmpty()) return y + 1;
        }
        return MIN_Y;
    }

    public boolean noCollision(AABB box) {
        for (int x = Mth.floor(box.minX); x < Math.ceil(box.maxX); x++)
            for (int y = Mth.floor(box.minY); y < Math.ceil(box.maxY); y++)
                for (int z = Mth.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    // A block with any shape fills its whole cell here and entities count for
                    // nothing; Minecraft tests exact shapes, entity collision boxes and the world
                    // border.
                    if (!getBlockState(p).getCollisionShape(this, p).isEmpty()) return false;
                }
        return true;
    }

    public boolean noCollision(Entity entity, AABB box) { return noCollision(box); }

    /** Walks the ray in small steps and stops at the first block with a collision shape. */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 d = ctx.to.subtract(ctx.from);
        // The ray is sampled every 0.05 blocks here (a one-block ray gives 20 steps and 21
        // points); Minecraft visits each block the ray crosses.
        int steps = Math.max(1, (int) Math.ceil(d.length() / 0.05));
        for (int i = 0; i <= steps; i++) {
            Vec3 at = ctx.from.add(d.scale((double) i / steps));
            BlockPos p = BlockPos.containing(at.x, at.y, at.z);
            if (!getBlockState(p).getCollisionShape(this, p).isEmpty()) return new BlockHitResult(at, p, false);
        }
        return new BlockHitResult(ctx.to, BlockPos.containing(ctx.to.x, ctx.to.y, ctx.to.z), true);
    }

    public Entity getEntity(int id) { return entities.get(id); }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return getEntitiesOfClass(Entity.class, box, e -> e != except && filter.test(e));
    }

    @Override public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values())
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }

    /** Nearest player within distance (negative = any); with creativeExcluded, creative and spectating players don't count. */
    public Player getNearestPlayer(double x, double y, double z, double distance, boolean creativeExcluded) {
        Player best = null;
        double bestD = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Player p : players()) {
            if (p.isSpectator() || creativeExcluded && p.isCreative()) continue;
            double dd = p.distanceToSqr(new Vec3(x, y, z));
            if (dd < bestD) { best = p; bestD = dd; }
        }
        return best;
    }

    @Override public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof Player p && !p.isRemoved()) out.add(p);
        return out;
    }

    @Override public abstract RegistryAccess registryAccess();
}
