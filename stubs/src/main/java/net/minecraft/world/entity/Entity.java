// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.Entity (+ NeoForge persistent data/attachments), plain but working.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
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
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentHolder;

public abstract class Entity extends AttachmentHolder implements Nameable {
    private static final AtomicInteger COUNTER = new AtomicInteger();
    private static final Vec3 ZERO = new Vec3(0, 0, 0);
    private final EntityType<?> type;
    private Level level;
    private final int id = COUNTER.incrementAndGet();
    protected UUID uuid;
    protected final RandomSource random;
    public int tickCount;
    public double xo, yo, zo;
    private Vec3 position = ZERO, deltaMovement = ZERO;
    private float yRot, xRot;
    protected boolean onGround;
    private Component customName;
    private boolean customNameVisible, invisible, noGravity, invulnerable, shiftKeyDown;
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData;
    private RemovalReason removalReason;
    private int remainingFireTicks;
    protected List<ItemEntity> captureDrops;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // Minecraft gives each entity an unseeded random and sets version bits in its UUID; this
        // stub does neither.
        this.random = RandomSource.create(level.getRandom().nextLong());
        this.uuid = new UUID(random.nextLong(), random.nextLong());
    }

    /**
     * Lacks Minecraft's UNLOADED_TO_CHUNK, the one reason under which a removed entity is still
     * saved.
     */
    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }

    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    /** Stand-in: the client draws the server's own entities; while it does (ClientBoot), they are in its level. */
    public static Level clientView;
    /**
     * While clientView is set, every entity answers with that one shared level; in Minecraft each
     * entity returns its own level.
     */
    public Level level() { return clientView != null ? clientView : level; }
    protected void setLevel(Level level) { this.level = level; }
    public RegistryAccess registryAccess() { return level.registryAccess(); }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return new DamageSources(level.registryAccess()); }

    @Override public Component getName() { return customName != null ? customName : getTypeName(); }
    protected Component getTypeName() { return type.getDescription(); }
    @Override public Component getCustomName() { return customName; }
    public void setCustomName(Component name) { customName = name; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }
    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    /**
     * Both are always false here, with no fluid check; Minecraft's isInWater reports contact with
     * water.
     */
    public boolean isSpectator() { return false; }
    public boolean isInWater() { return false; }
    public boolean onGround() { return onGround; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public Set<String> getTags() { return tags; }
    public boolean addTag(String tag) { return tags.add(tag); }
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public int getBlockX() { return (int) Math.floor(getX()); }
    public int getBlockZ() { return (int) Math.floor(getZ()); }
    public Vec3 position() { return position; }
    public BlockPos blockPosition() { return BlockPos.containing(getX(), getY(), getZ()); }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    /**
     * Minecraft's setters store both angles as given; the wrap by 360 and the clamp to -90..90
     * happen there only in some moves.
     */
    public void setYRot(float yRot) { this.yRot = yRot % 360f; }
    public void setXRot(float xRot) { this.xRot = Math.max(-90f, Math.min(90f, xRot)); }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        xo = x; yo = y; zo = z;
        setYRot(yRot);
        setXRot(xRot);
    }
    public void teleportTo(double x, double y, double z) { moveTo(x, y, z, yRot, xRot); }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }
    public AABB getBoundingBox() { return type.getSpawnAABB(getX(), getY(), getZ()); }
    /**
     * Is 0.85 of the height for every type, Minecraft's default, so the player's eyes sit at 1.53
     * here, not 1.62.
     */
    public float getEyeHeight() { return getBbHeight() * 0.85f; }
    public double getEyeY() { return getY() + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }
    public Vec3 getLookAngle() {
        double p = Math.toRadians(xRot), y = Math.toRadians(-yRot);
        return new Vec3(Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
    }
    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }
    public double distanceToSqr(Entity other) { return distanceToSqr(other.position()); }
    public double distanceToSqr(Vec3 pos) { return position.distanceToSqr(pos); }
    public double distanceToSqr(double x, double y, double z) { return distanceToSqr(new Vec3(x, y, z)); }

    public boolean isAlive() { return removalReason == null; }
    public boolean isRemoved() { return removalReason != null; }
    public void remove(RemovalReason reason) { if (removalReason == null) removalReason = reason; }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void kill() { remove(RemovalReason.KILLED); }
    public void unsetRemoved() { removalReason = null; }

    /** To another level: a copy with this one's saved data (UUID, attachments, gear) joins it at the spot, this one is removed. */
    public Entity changeDimension(DimensionTransition transition) {
        CompoundTag tag = new CompoundTag();
        // Gives null for a target in the same level, where Minecraft moves the entity in place and
        // returns it.
        if (transition.newLevel() == level || !save(tag)) return null;
        Entity copy = EntityType.create(tag, transition.newLevel()).orElse(null);
        if (copy == null) return null;
        copy.moveTo(transition.pos().x, transition.pos().y, transition.pos().z, transition.yRot(), transition.xRot());
        copy.setDeltaMovement(transition.speed());
        remove(RemovalReason.CHANGED_DIMENSION);
        transition.newLevel().addFreshEntity(copy);
        transition.postDimensionTransition().onTransition(copy);
        return copy;
    }

    public void tick() {
        baseTick();
        move();
    }

    public void baseTick() {
        xo = getX(); yo = getY(); zo = getZ();
        tickCount++;
        // Burning: 1 damage a second until the fire is out.
        if (remainingFireTicks > 0 && !level.isClientSide()) {
            if (tickCount % 20 == 0) hurt(damageSources().onFire(), 1.0f);
            remainingFireTicks--;
        }
    }

    public boolean isOnFire() { return remainingFireTicks > 0; }
    public int getRemainingFireTicks() { return remainingFireTicks; }
    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }
    public void igniteForSeconds(float seconds) { remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20)); }
    public void clearFire() { remainingFireTicks = 0; }

    /** Velocity with gravity; lands on the first non-air block. */
    protected void move() {
        // Applies 0.08 gravity to every type and tests only the block at the new feet position;
        // Minecraft's move collides the whole bounding box and applies no gravity itself.
        Vec3 d = noGravity ? deltaMovement : new Vec3(deltaMovement.x, deltaMovement.y - 0.08, deltaMovement.z);
        double nx = getX() + d.x, ny = getY() + d.y, nz = getZ() + d.z;
        BlockPos feet = BlockPos.containing(nx, ny, nz);
        onGround = d.y <= 0 && !level.getBlockState(feet).isAir();
        if (onGround) {
            ny = feet.getY() + 1;
            d = Math.abs(d.x) < 0.01 && Math.abs(d.z) < 0.01 ? ZERO : new Vec3(d.x * 0.6, 0, d.z * 0.6);
        }
        setPos(nx, ny, nz);
        deltaMovement = d;
    }

    public boolean hurt(DamageSource source, float amount) { return false; }
    /**
     * Checks no damage type tags, so an invulnerable entity here also resists damage that bypasses
     * invulnerability in Minecraft, such as that of /kill.
     */
    public boolean isInvulnerableTo(DamageSource source) { return isRemoved() || invulnerable && !(source.getEntity() instanceof Player p && p.isCreative()); }
    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public void playSound(SoundEvent sound, float volume, float pitch) {}

    public ItemEntity spawnAtLocation(ItemStack stack) {
        if (stack.isEmpty() || level.isClientSide()) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack);
        if (captureDrops != null) captureDrops.add(item);
        else level.addFreshEntity(item);
        return item;
    }

    /** Writes "id" and the data; false for what the level does not save (players, removed entities). */
    public boolean save(CompoundTag tag) {
        if (isRemoved() || this instanceof Player) return false;
        tag.putString("id", BuiltInRegistries.ENTITY_TYPE.getKey(type).toString());
        saveWithoutId(tag);
        return true;
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        ListTag pos = new ListTag();
        for (double v : new double[] {getX(), getY(), getZ()}) pos.add(DoubleTag.valueOf(v));
        tag.put("Pos", pos);
        tag.putFloat("Yaw", yRot);
        tag.putFloat("Pitch", xRot);
        tag.putInt("Fire", remainingFireTicks);
        tag.putUUID("UUID", uuid);
        // Writes the name as plain text, so its style and any translation are lost; Minecraft
        // stores the component as JSON.
        if (customName != null) tag.putString("CustomName", customName.getString());
        tag.putBoolean("CustomNameVisible", customNameVisible);
        tag.putBoolean("Invisible", invisible);
        tag.putBoolean("NoGravity", noGravity);
        tag.putBoolean("Invulnerable", invulnerable);
        ListTag list = new ListTag();
        for (String t : tags) list.add(StringTag.valueOf(t));
        tag.put("Tags", list);
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        CompoundTag attachments = serializeAttachments(level.registryAccess());
        if (attachments != null) tag.put("neoforge:attachments", attachments);
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE);
        moveTo(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2), tag.getFloat("Yaw"), tag.getFloat("Pitch"));
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        customName = tag.contains("CustomName") ? Component.literal(tag.getString("CustomName")) : null;
        customNameVisible = tag.getBoolean("CustomNameVisible");
        invisible = tag.getBoolean("Invisible");
        noGravity = tag.getBoolean("NoGravity");
        invulnerable = tag.getBoolean("Invulnerable");
        ListTag list = tag.getList("Tags", Tag.TAG_STRING);
        for (int i = 0; i < list.size(); i++) tags.add(list.getString(i));
        if (tag.contains("NeoForgeData")) persistentData = tag.getCompound("NeoForgeData");
        if (tag.contains("neoforge:attachments")) deserializeAttachments(level.registryAccess(), tag.getCompound("neoforge:attachments"));
        readAdditionalSaveData(tag);
    }

    protected abstract void addAdditionalSaveData(CompoundTag tag);
    protected abstract void readAdditionalSaveData(CompoundTag tag);
}
