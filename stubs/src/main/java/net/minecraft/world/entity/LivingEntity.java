// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.LivingEntity (only what the mod calls), plain but working.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity implements Attackable {
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new HashMap<>();
    private final EnumMap<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Brain<?> brain = new Brain<>();
    private float health;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private Player lastHurtByPlayer;
    protected boolean dead;
    public int deathTime;
    public int hurtTime;
    public float yBodyRot, yHeadRot;
    public boolean swinging;
    public InteractionHand swingingArm;
    /** Movement intent of this tick (set by move control), in blocks per tick. */
    protected Vec3 walkMotion = new Vec3(0, 0, 0);

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
        for (EquipmentSlot slot : EquipmentSlot.values()) equipment.put(slot, ItemStack.EMPTY);
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS);
    }

    // -- attributes and health ------------------------------------------------------
    public AttributeMap getAttributes() { return attributes; }
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }
    public double getAttributeBaseValue(Holder<Attribute> attribute) { return attributes.getBaseValue(attribute); }
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0f, Math.min(health, getMaxHealth())); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void heal(float amount) { if (getHealth() > 0) setHealth(getHealth() + amount); }
    public int getArmorValue() { return (int) Math.floor(getAttributeValue(Attributes.ARMOR)); }
    public float getSpeed() { return (float) getAttributeValue(Attributes.MOVEMENT_SPEED); }
    public boolean isDeadOrDying() { return health <= 0f; }
    @Override public boolean isAlive() { return !isRemoved() && health > 0f; }
    public Brain<?> getBrain() { return brain; }
    public boolean isSleeping() { return false; }
    public void stopSleeping() {}
    public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }
    public void setYBodyRot(float rot) { this.yBodyRot = rot; }
    public void setYHeadRot(float rot) { this.yHeadRot = rot; }
    public float getYHeadRot() { return yHeadRot; }
    public void swing(InteractionHand hand) { swinging = true; swingingArm = hand; }
    /** Eye to eye through air only. */
    public boolean hasLineOfSight(Entity entity) {
        return entity.level() == level() && level().clip(new ClipContext(getEyePosition(), entity.getEyePosition(),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }
    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }
    public void setLastHurtByMob(LivingEntity mob) { lastHurtByMob = mob; lastHurtByMobTimestamp = tickCount; }
    public boolean canAttack(LivingEntity target) {
        return !(target instanceof Player p && (p.isCreative() || p.isSpectator())) && target.isAlive() && target != this;
    }

    // -- effects -----------------------------------------------------------------------
    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance old = effects.get(effect.getEffect());
        if (old != null && !old.update(effect)) return false;
        if (old == null) effects.put(effect.getEffect(), effect);
        MobEffectInstance now = effects.get(effect.getEffect());
        now.getEffect().value().applyModifiers(attributes, now.getAmplifier());
        return true;
    }
    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect); }
    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance old = effects.remove(effect);
        if (old != null) effect.value().removeModifiers(attributes);
        return old != null;
    }
    public java.util.Collection<MobEffectInstance> getActiveEffects() { return effects.values(); }

    protected void tickEffects() {
        for (MobEffectInstance e : new ArrayList<>(effects.values())) {
            if (!e.tick()) removeEffect(e.getEffect());
        }
    }

    // -- equipment -----------------------------------------------------------------------
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.get(slot); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack == null ? ItemStack.EMPTY : stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    // -- damage and death --------------------------------------------------------------
    /**
     * NeoForge damage flow: LivingIncomingDamageEvent (cancellable, may change the amount), armor,
     * LivingDamageEvent.Pre/Post around the health change, death when health reaches 0.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide() || isInvulnerableTo(source) || isDeadOrDying()) return false;
        LivingIncomingDamageEvent incoming = new LivingIncomingDamageEvent(this, source, amount);
        if (NeoForge.EVENT_BUS.post(incoming).isCanceled()) return false;
        amount = incoming.getAmount();
        if (amount <= 0) return false;
        float armor = getArmorValue(), tough = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        float reduced = amount * (1f - Math.min(20f, Math.max(armor / 5f, armor - amount / (2f + tough / 4f))) / 25f);
        LivingDamageEvent.Pre pre = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, amount, reduced));
        float dealt = Math.max(0f, pre.getNewDamage());
        if (source.getEntity() instanceof LivingEntity attacker) {
            setLastHurtByMob(attacker);
            if (attacker instanceof Player p) lastHurtByPlayer = p;
        }
        hurtTime = 10;
        if (dealt > 0) setHealth(getHealth() - dealt);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, amount, dealt));
        if (dealt > 0) playSound(getHurtSound(source), 1f, 1f);
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** Posts LivingDeathEvent (cancel = survive with the health a listener set), then drops. */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
            if (getHealth() <= 0) setHealth(1f);
            return;
        }
        dead = true;
        playSound(getDeathSound(), 1f, 1f);
        if (level() instanceof ServerLevel level) dropAllDeathLoot(level, source);
    }

    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        captureDrops = new ArrayList<>();
        dropCustomDeathLoot(level, source, lastHurtByPlayer != null);
        dropEquipment();
        List<ItemEntity> drops = captureDrops;
        captureDrops = null;
        if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, lastHurtByPlayer != null)).isCanceled()) {
            for (ItemEntity item : drops) level.addFreshEntity(item);
        }
    }

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {}
    protected void dropEquipment() {}

    protected SoundEvent getHurtSound(DamageSource source) { return null; }
    protected SoundEvent getDeathSound() { return null; }

    // -- ticking ---------------------------------------------------------------------------
    @Override
    public void tick() {
        baseTick();
        if (hurtTime > 0) hurtTime--;
        swinging = false;
        if (isDeadOrDying()) {
            if (++deathTime >= 20 && !(this instanceof Player)) remove(RemovalReason.KILLED);
            return;
        }
        tickEffects();
        aiStep();
    }

    /** AI (for mobs) then movement by the walk intent plus velocity. */
    public void aiStep() {
        if (!level().isClientSide()) serverAiStep();
        travel();
    }

    protected void serverAiStep() {}

    /** Walks by this tick's intent (stepping up one block if the way is clear), then velocity and gravity. */
    protected void travel() {
        if (walkMotion.x != 0 || walkMotion.z != 0) {
            double nx = getX() + walkMotion.x, ny = getY(), nz = getZ() + walkMotion.z;
            BlockPos feet = BlockPos.containing(nx, ny, nz);
            if (!level().getBlockState(feet).isAir()) {
                if (level().getBlockState(feet.above()).isAir() && level().getBlockState(feet.above().above()).isAir()) ny = feet.getY() + 1;
                else { nx = getX(); nz = getZ(); }
            }
            setPos(nx, ny, nz);
            walkMotion = new Vec3(0, 0, 0);
        }
        move();
    }

    /** Movement intent for this tick (blocks/tick, horizontal). */
    public void setWalkMotion(double x, double z) { walkMotion = new Vec3(x, 0, z); }

    // -- saving ---------------------------------------------------------------------------
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", health);
        tag.put("attributes", attributes.save());
        ListTag fx = new ListTag();
        for (MobEffectInstance e : effects.values()) fx.add(e.save());
        if (!fx.isEmpty()) tag.put("active_effects", fx);
        ListTag eq = new ListTag();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack s = equipment.get(slot);
            if (s.isEmpty()) continue;
            CompoundTag st = (CompoundTag) s.save(level().registryAccess());
            st.putString("Slot", slot.getName());
            eq.add(st);
        }
        tag.put("Equipment", eq);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("attributes")) attributes.load(tag.getList("attributes", Tag.TAG_COMPOUND));
        if (tag.contains("Health")) health = tag.getFloat("Health");
        ListTag fx = tag.getList("active_effects", Tag.TAG_COMPOUND);
        for (int i = 0; i < fx.size(); i++) {
            MobEffectInstance e = MobEffectInstance.load(fx.getCompound(i));
            if (e != null) addEffect(e);
        }
        ListTag eq = tag.getList("Equipment", Tag.TAG_COMPOUND);
        for (int i = 0; i < eq.size(); i++) {
            CompoundTag st = eq.getCompound(i);
            setItemSlot(EquipmentSlot.byName(st.getString("Slot")), ItemStack.parseOptional(level().registryAccess(), st));
        }
    }
}
