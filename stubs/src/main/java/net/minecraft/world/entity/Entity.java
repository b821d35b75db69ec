// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.Entity (+ NeoForge persistent data/attachments), plain but working.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.Nameable;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentHolder;

public abstract class Entity extends AttachmentHolder implements Nameable {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid;
    protected final RandomSource random;
    public int tickCount;
    public double xo, yo, zo;
    private Vec3 position = new Vec3(0, 0, 0);
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private float yRot, xRot;
    protected boolean onGround;
    private Component customName;
    private boolean customNameVisible, invisible, noGravity, invulnerable, shiftKeyDown;
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData;
    private RemovalReason removalReason;
    /** Drops collected while dying (NeoForge captureDrops), null when not capturing. */
    protected List<ItemEntity> captureDrops;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.random = level != null ? RandomSource.create(level.getRandom().nextLong()) : RandomSource.create(id);
        this.uuid = new UUID(random.nextLong(), random.nextLong());
    }

    public enum RemovalReason {
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);
        private final boolean destroy;
        RemovalReason(boolean destroy) { this.destroy = destroy; }
        public boolean shouldDestroy() { return destroy; }
    }

    // -- identity --------------------------------------------------------------
    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public String getStringUUID() { return uuid.toString(); }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public RandomSource getRandom() { return random; }
    public net.minecraft.core.RegistryAccess registryAccess() { return level.registryAccess(); }
    public DamageSources damageSources() { return new DamageSources(level.registryAccess()); }

    // -- names -------------------------------------------------------------------
    @Override public Component getName() {
        return customName != null ? customName : getTypeName();
    }
    protected Component getTypeName() { return type.getDescription(); }
    public Component getDisplayName() { return getName(); }
    @Override public Component getCustomName() { return customName; }
    @Override public boolean hasCustomName() { return customName != null; }
    public void setCustomName(Component name) { this.customName = name; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void setCustomNameVisible(boolean visible) { this.customNameVisible = visible; }

    // -- flags -------------------------------------------------------------------
    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isSpectator() { return false; }
    public boolean isInWater() { return false; }
    public boolean onGround() { return onGround; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public Set<String> getTags() { return tags; }
    public boolean addTag(String tag) { return tags.size() < 1024 && tags.add(tag); }
    public boolean removeTag(String tag) { return tags.remove(tag); }

    /** NeoForge: free-form data saved with the entity. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /** NeoForge: capability lookup (providers from RegisterCapabilitiesEvent, then the fallback). */
    public <T, C> T getCapability(net.neoforged.neoforge.capabilities.EntityCapability<T, C> cap, C context) { return cap.getCapability(this, context); }

    // -- position ------------------------------------------------------------------
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public Vec3 position() { return position; }
    public int getBlockX() { return (int) Math.floor(getX()); }
    public int getBlockY() { return (int) Math.floor(getY()); }
    public int getBlockZ() { return (int) Math.floor(getZ()); }
    public boolean isAlliedTo(Entity other) { return false; }
    public BlockPos blockPosition() { return BlockPos.containing(position.x, position.y, position.z); }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot % 360f; }
    public void setXRot(float xRot) { this.xRot = Math.max(-90f, Math.min(90f, xRot)); }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        xo = x; yo = y; zo = z;
        setYRot(yRot);
        setXRot(xRot);
    }
    public void moveTo(double x, double y, double z) { moveTo(x, y, z, yRot, xRot); }
    public void teleportTo(double x, double y, double z) { moveTo(x, y, z, yRot, xRot); }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }

    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }
    public AABB getBoundingBox() { return type.getSpawnAABB(getX(), getY(), getZ()); }
    public float getEyeHeight() { return getBbHeight() * 0.85f; }
    public double getEyeY() { return getY() + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }
    /** Unit vector of the view direction (yaw/pitch in degrees, Minecraft convention). */
    public Vec3 getLookAngle() { return calculateViewVector(xRot, yRot); }
    protected static Vec3 calculateViewVector(float xRot, float yRot) {
        double p = Math.toRadians(xRot), y = Math.toRadians(-yRot);
        return new Vec3(Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
    }
    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }
    public double distanceToSqr(Entity other) { return distanceToSqr(other.position()); }
    public double distanceToSqr(Vec3 pos) { return distanceToSqr(pos.x, pos.y, pos.z); }
    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x, dy = getY() - y, dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    // -- life --------------------------------------------------------------------------
    public boolean isAlive() { return removalReason == null; }
    public boolean isRemoved() { return removalReason != null; }
    public RemovalReason getRemovalReason() { return removalReason; }
    public void remove(RemovalReason reason) { if (removalReason == null) removalReason = reason; }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void kill() { remove(RemovalReason.KILLED); }

    /** One game tick: remembers the old position and moves by the velocity. */
    public void tick() {
        baseTick();
        if (!(deltaMovement.x == 0 && deltaMovement.y == 0 && deltaMovement.z == 0) || !noGravity) move();
    }

    public void baseTick() {
        xo = getX(); yo = getY(); zo = getZ();
        tickCount++;
    }

    /** Applies velocity with simple gravity against the level's solid blocks. */
    protected void move() {
        Vec3 d = deltaMovement;
        if (!noGravity) d = new Vec3(d.x, d.y - 0.08, d.z);
        double nx = getX() + d.x, ny = getY() + d.y, nz = getZ() + d.z;
        BlockPos feet = BlockPos.containing(nx, ny, nz);
        if (level != null && d.y <= 0 && !level.getBlockState(feet).isAir()) {
            ny = feet.getY() + 1;
            d = new Vec3(d.x * 0.6, 0, d.z * 0.6);
            onGround = true;
        } else {
            onGround = level != null && !level.getBlockState(BlockPos.containing(nx, ny - 0.01, nz)).isAir();
            if (onGround) d = new Vec3(d.x * 0.6, 0, d.z * 0.6);
        }
        setPos(nx, ny, nz);
        deltaMovement = Math.abs(d.x) < 0.003 && Math.abs(d.z) < 0.003 && d.y == 0 ? new Vec3(0, 0, 0) : d;
    }

    public boolean hurt(DamageSource source, float amount) { return false; }
    public boolean isInvulnerableTo(DamageSource source) { return isRemoved() || (invulnerable && !(source.getEntity() instanceof Player p && p.isCreative())); }

    /** Right-click by a player on this entity (what the `use` input line does). */
    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public void playSound(SoundEvent sound, float volume, float pitch) {}

    public ItemEntity spawnAtLocation(ItemStack stack) { return spawnAtLocation(stack, 0f); }
    public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        if (stack.isEmpty() || level == null || level.isClientSide()) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack);
        if (captureDrops != null) captureDrops.add(item);
        else level.addFreshEntity(item);
        return item;
    }

    // -- saving ---------------------------------------------------------------------
    /** Writes "id" plus all data; false for entities that are not saved (players, removed). */
    public boolean save(CompoundTag tag) {
        if (isRemoved() || this instanceof Player) return false;
        tag.putString("id", BuiltInRegistries.ENTITY_TYPE.getKey(type).toString());
        saveWithoutId(tag);
        return true;
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        ListTag pos = new ListTag();
        for (double v : new double[] {getX(), getY(), getZ()}) pos.add(net.minecraft.nbt.DoubleTag.valueOf(v));
        tag.put("Pos", pos);
        tag.putFloat("Yaw", yRot);
        tag.putFloat("Pitch", xRot);
        tag.putUUID("UUID", uuid);
        if (customName != null) tag.putString("CustomName", customName.getString());
        if (customNameVisible) tag.putBoolean("CustomNameVisible", true);
        if (invisible) tag.putBoolean("Invisible", true);
        if (noGravity) tag.putBoolean("NoGravity", true);
        if (invulnerable) tag.putBoolean("Invulnerable", true);
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String t : tags) list.add(StringTag.valueOf(t));
            tag.put("Tags", list);
        }
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        CompoundTag attachments = level == null ? null : serializeAttachments(level.registryAccess());
        if (attachments != null) tag.put("neoforge:attachments", attachments);
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE);
        if (pos.size() == 3) moveTo(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2), tag.getFloat("Yaw"), tag.getFloat("Pitch"));
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        customName = tag.contains("CustomName") ? Component.literal(tag.getString("CustomName")) : null;
        customNameVisible = tag.getBoolean("CustomNameVisible");
        invisible = tag.getBoolean("Invisible");
        noGravity = tag.getBoolean("NoGravity");
        invulnerable = tag.getBoolean("Invulnerable");
        tags.clear();
        ListTag list = tag.getList("Tags", Tag.TAG_STRING);
        for (int i = 0; i < list.size(); i++) tags.add(list.getString(i));
        if (tag.contains("NeoForgeData")) persistentData = tag.getCompound("NeoForgeData");
        if (tag.contains("neoforge:attachments") && level != null)
            deserializeAttachments(level.registryAccess(), tag.getCompound("neoforge:attachments"));
        readAdditionalSaveData(tag);
    }

    protected abstract void addAdditionalSaveData(CompoundTag tag);
    protected abstract void readAdditionalSaveData(CompoundTag tag);

    @Override public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", " + String.format("%.1f, %.1f, %.1f", getX(), getY(), getZ()) + "]";
    }
}
