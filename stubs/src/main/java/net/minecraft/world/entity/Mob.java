// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.Mob (only what the mod calls), plain but working.
package net.minecraft.world.entity;

import java.util.EnumMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    private final LookControl lookControl = new LookControl(this);
    private final MoveControl moveControl = new MoveControl(this);
    private final PathNavigation navigation = new GroundPathNavigation(this);
    private final Sensing sensing = new Sensing(this);
    private LivingEntity target;
    private boolean aggressive, leftHanded, persistenceRequired, canPickUpLoot;
    private final EnumMap<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private BlockPos restrictCenter = BlockPos.ZERO;
    private float restrictRadius = -1f;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        for (EquipmentSlot slot : EquipmentSlot.values()) dropChances.put(slot, 0.085f);
        if (!level.isClientSide()) registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() { return createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0); }

    protected void registerGoals() {}
    public LookControl getLookControl() { return lookControl; }
    public MoveControl getMoveControl() { return moveControl; }
    public PathNavigation getNavigation() { return navigation; }
    public Sensing getSensing() { return sensing; }
    public int getMaxHeadXRot() { return 40; }
    public LivingEntity getTarget() { return target; }

    /** Posts LivingChangeTargetEvent; a listener may cancel or replace the new target. */
    public void setTarget(LivingEntity target) {
        LivingChangeTargetEvent event = NeoForge.EVENT_BUS.post(new LivingChangeTargetEvent(this, target));
        if (!event.isCanceled()) this.target = event.getNewAboutToBeSetTarget();
    }

    public boolean isAggressive() { return aggressive; }
    public void setAggressive(boolean aggressive) { this.aggressive = aggressive; }
    public boolean isLeftHanded() { return leftHanded; }
    public void setLeftHanded(boolean leftHanded) { this.leftHanded = leftHanded; }
    @Override public HumanoidArm getMainArm() { return leftHanded ? HumanoidArm.LEFT : HumanoidArm.RIGHT; }
    public void setCanPickUpLoot(boolean canPickUpLoot) { this.canPickUpLoot = canPickUpLoot; }
    /** Leads are not modelled in the stand-in: no mob is ever leashed. */
    public boolean isLeashed() { return false; }
    public void setPersistenceRequired() { persistenceRequired = true; }
    /**
     * Vanilla Mob always returns true here and checks persistence elsewhere.
     */
    public boolean removeWhenFarAway(double distanceToClosestPlayer) { return !persistenceRequired; }
    public void setDropChance(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }

    public void restrictTo(BlockPos pos, int radius) { restrictCenter = pos; restrictRadius = radius; }
    public void clearRestriction() { restrictRadius = -1f; }
    public boolean hasRestriction() { return restrictRadius != -1f; }
    public BlockPos getRestrictCenter() { return restrictCenter; }
    public float getRestrictRadius() { return restrictRadius; }
    public boolean isWithinRestriction() { return isWithinRestriction(blockPosition()); }
    public boolean isWithinRestriction(BlockPos pos) { return !hasRestriction() || restrictCenter.distSqr(pos) < restrictRadius * restrictRadius; }

    /**
     * Ignores maxYaw and maxPitch and snaps at once, where vanilla turns toward the entity by at
     * most those amounts.
     */
    public void lookAt(Entity entity, float maxYaw, float maxPitch) {
        double dx = entity.getX() - getX(), dz = entity.getZ() - getZ();
        setYRot((float) Math.toDegrees(Math.atan2(dz, dx)) - 90f);
        setYHeadRot(getYRot());
        setXRot((float) -Math.toDegrees(Math.atan2(entity.getEyeY() - getEyeY(), Math.sqrt(dx * dx + dz * dz))));
    }

    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData data) {
        // Vanilla also adds a random permanent follow-range bonus here, but this rolls only
        // handedness.
        setLeftHanded(getRandom().nextFloat() < 0.05f);
        return data;
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) { return isAlive() ? mobInteract(player, hand) : InteractionResult.PASS; }
    protected InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public boolean doHurtTarget(Entity target) {
        // Unlike vanilla, there is no enchantment damage, no knockback and no post-attack effects,
        // only the attack damage attribute.
        return target.hurt(damageSources().mobAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    /**
     * Vanilla tests attack-box overlap, while this uses a fixed 2-block center distance.
     */
    public boolean isWithinMeleeAttackRange(LivingEntity entity) { return distanceToSqr(entity) <= 4.0; }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            float chance = dropChances.get(slot);
            // Unlike vanilla, no enchantment changes the chance, and dropped items keep full
            // durability.
            if (!stack.isEmpty() && (chance > 1f || recentlyHit && getRandom().nextFloat() < chance)) {
                spawnAtLocation(stack);
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }

    @Override
    protected void serverAiStep() {
        // Vanilla reevaluates goals only every other tick, while here full selector ticks run
        // every tick.
        sensing.tick();
        targetSelector.tick();
        goalSelector.tick();
        if (isSleeping()) navigation.stop(); // sleepers don't walk
        navigation.tick();
        customServerAiStep();
        if (isSunSensitive() && isSunBurnTick() && getItemBySlot(EquipmentSlot.HEAD).isEmpty()) igniteForSeconds(8);
        moveControl.tick();
        lookControl.tick();
    }

    protected void customServerAiStep() {}

    /** Zombies and skeletons burn in daylight. */
    protected boolean isSunSensitive() { return false; }

    /** Day (0..12000 of the day) with open sky above the head. */
    protected boolean isSunBurnTick() {
        // Vanilla also requires bright light, a random roll and no rain or water.
        return level().getDayTime() % 24000L < 12000L && level().canSeeSky(BlockPos.containing(getX(), getEyeY(), getZ()));
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // canPickUpLoot is neither saved nor read, unlike vanilla's CanPickUpLoot tag.
        tag.putBoolean("PersistenceRequired", persistenceRequired);
        tag.putBoolean("LeftHanded", leftHanded);
        CompoundTag drops = new CompoundTag();
        dropChances.forEach((slot, c) -> drops.putFloat(slot.getName(), c));
        tag.put("DropChances", drops);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        persistenceRequired = tag.getBoolean("PersistenceRequired");
        leftHanded = tag.getBoolean("LeftHanded");
        CompoundTag drops = tag.getCompound("DropChances");
        for (EquipmentSlot slot : EquipmentSlot.values()) if (drops.contains(slot.getName())) dropChances.put(slot, drops.getFloat(slot.getName()));
    }
}
