// Stand-in for Minecraft 1.21.1 net.minecraft.server.level.ServerLevel: the flat overworld on the server, its entities
// ticked every tick, points of interest, saved data in <world>/data and the level saved to <world>/level.dat.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ServerLevel extends Level implements ServerLevelAccessor, WorldGenLevel {
    private final MinecraftServer server;
    private final Path levelFile;
    private final DimensionDataStorage dataStorage;
    private final PoiManager poiManager = new PoiManager();
    private final StructureManager structureManager = new StructureManager();
    private final long seed;
    /** Saved entities, added by loadEntities once the server has started. */
    private ListTag pendingEntities;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path worldDir) {
        this(server, dimension, worldDir, readLevel(worldDir.resolve("level.dat")));
    }

    private ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path worldDir, CompoundTag data) {
        super(dimension, false, data.getLong("Seed"));
        this.server = server;
        this.levelFile = worldDir.resolve("level.dat");
        this.seed = data.getLong("Seed");
        this.dataStorage = new DimensionDataStorage(worldDir.resolve("data"), server.registryAccess());
        gameTime = data.getLong("Time");
        dayTime = data.getLong("DayTime");
        ListTag placed = data.getList("Blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < placed.size(); i++) {
            CompoundTag b = placed.getCompound(i);
            BlockPos pos = BlockPos.of(b.getLong("Pos"));
            setBlock(pos, BuiltInRegistries.BLOCK.get(ResourceLocation.parse(b.getString("Block"))).defaultBlockState(), 3);
            BlockEntity be = getBlockEntity(pos);
            if (be != null && b.contains("Data")) be.loadWithComponents(b.getCompound("Data"), registryAccess());
        }
        this.pendingEntities = data.getList("Entities", Tag.TAG_COMPOUND);
        ListTag structures = data.getList("Structures", Tag.TAG_COMPOUND);
        for (int i = 0; i < structures.size(); i++) {
            int[] b = structures.getCompound(i).getIntArray("Box");
            Structure s = registryAccess().registryOrThrow(Registries.STRUCTURE).get(ResourceLocation.parse(structures.getCompound(i).getString("id")));
            if (s != null) structureManager.starts.add(new StructureStart(s, new BoundingBox(b[0], b[1], b[2], b[3], b[4], b[5])));
        }
    }

    private static CompoundTag readLevel(Path file) {
        try {
            if (Files.exists(file)) return NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap()).getCompound("Data");
            CompoundTag fresh = new CompoundTag();
            fresh.putLong("Seed", 20241201L); // a new world: a fixed seed keeps runs reproducible
            fresh.putLong("DayTime", 1000L); // starts in the morning, like a new world
            return fresh;
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + file, e);
        }
    }

    public void loadEntities() {
        for (int i = 0; i < pendingEntities.size(); i++) EntityType.create(pendingEntities.getCompound(i), this).ifPresent(e -> addEntity(e, true));
        pendingEntities = new ListTag();
    }

    /**
     * Blocks, entities and structures all go into one level.dat in this stub, while Minecraft
     * writes chunks to region files.
     */
    public void save() {
        CompoundTag data = new CompoundTag();
        data.putLong("Seed", seed);
        data.putLong("Time", gameTime);
        data.putLong("DayTime", dayTime);
        ListTag placed = new ListTag();
        blocks.forEach((pos, state) -> {
            CompoundTag b = new CompoundTag();
            b.putLong("Pos", pos.asLong());
            b.putString("Block", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
            BlockEntity be = getBlockEntity(pos);
            if (be != null) b.put("Data", be.saveWithFullMetadata(registryAccess()));
            placed.add(b);
        });
        data.put("Blocks", placed);
        ListTag saved = new ListTag();
        for (Entity e : entities.values()) {
            CompoundTag t = new CompoundTag();
            if (e.save(t)) saved.add(t);
        }
        data.put("Entities", saved);
        ListTag structures = new ListTag();
        for (StructureStart s : structureManager.starts) {
            CompoundTag t = new CompoundTag();
            BoundingBox b = s.getBoundingBox();
            t.putString("id", registryAccess().registryOrThrow(Registries.STRUCTURE).getKey(s.getStructure()).toString());
            t.putIntArray("Box", new int[] {b.minX(), b.minY(), b.minZ(), b.maxX(), b.maxY(), b.maxZ()});
            structures.add(t);
        }
        data.put("Structures", structures);
        CompoundTag root = new CompoundTag();
        root.put("Data", data);
        try {
            Files.createDirectories(levelFile.getParent());
            NbtIo.writeCompressed(root, levelFile);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not save " + levelFile, e);
        }
        dataStorage.save();
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public ServerLevel getLevel() { return this; }
    @Override public RegistryAccess registryAccess() { return server.registryAccess(); }
    /**
     * The spawn is fixed at x 0, z 0 on the ground in this stub, unlike Minecraft, which reads it
     * from the level data.
     */
    public BlockPos getSharedSpawnPos() { return new BlockPos(0, GROUND_Y, 0); }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public PoiManager getPoiManager() { return poiManager; }
    public StructureManager structureManager() { return structureManager; }

    @Override public void onBlockStateChange(BlockPos pos, BlockState oldState, BlockState newState) {
        poiManager.remove(pos);
        PoiTypes.forState(newState).ifPresent(type -> poiManager.add(pos, type));
    }

    public <T, C> T getCapability(BlockCapability<T, C> cap, BlockPos pos, C context) {
        return cap.getCapability(this, pos, null, null, context);
    }

    public <T, C> T getCapability(BlockCapability<T, C> cap, BlockPos pos, BlockState state, BlockEntity be, C context) {
        return cap.getCapability(this, pos, state, be, context);
    }

    /** Particles go to the players within 32 blocks; the count is how many players got them. */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        int sent = 0;
        // No particle is sent in this stub and players are only counted, while Minecraft sends
        // each player in range a particle packet.
        for (ServerPlayer p : players()) if (p.distanceToSqr(new Vec3(x, y, z)) < 32 * 32) sent++;
        return sent;
    }

    @Override public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof ServerPlayer p && !p.isRemoved()) out.add(p);
        return out;
    }

    public Iterable<Entity> getAllEntities() { return new ArrayList<>(entities.values()); }

    public Entity getEntity(UUID id) {
        for (Entity e : entities.values()) if (e.getUUID().equals(id) && !e.isRemoved()) return e;
        return null;
    }

    @Override public boolean addFreshEntity(Entity entity) { return addEntity(entity, false); }

    /** Adds the entity unless a EntityJoinLevelEvent listener cancels it. */
    private boolean addEntity(Entity entity, boolean loadedFromDisk) {
        if (entity.isRemoved() || entities.containsKey(entity.getId())) return false;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, loadedFromDisk)).isCanceled()) return false;
        entities.put(entity.getId(), entity);
        return true;
    }

    public void addNewPlayer(ServerPlayer player) { addFreshEntity(player); }

    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        player.remove(reason);
        entities.remove(player.getId());
    }

    /** One game tick: time advances, every entity ticks (EntityTickEvent.Pre may skip it), removed ones leave. */
    public void tick() {
        gameTime++;
        // Day time advances every tick in this stub, whatever the doDaylightCycle game rule says,
        // which Minecraft checks.
        dayTime++;
        net.minecraft.world.level.block.CropBlock.tickCrops(this, blocks);
        for (Entity e : new ArrayList<>(entities.values())) {
            if (e.isRemoved()) continue;
            if (NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(e)).isCanceled()) continue;
            e.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
        }
        entities.values().removeIf(Entity::isRemoved);
    }
}
