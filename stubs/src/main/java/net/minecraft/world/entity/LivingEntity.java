// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.LivingEntity (only what the mod calls), plain but working.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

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
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new HashMap<>();
    private final EnumMap<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final EnumMap<EquipmentSlot, ItemStack> worn = new EnumMap<>(EquipmentSlot.class);
    private final Brain<?> brain = new Brain<>();
    private float health;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private Player lastHurtByPlayer;
    protected boolean dead;
    protected int deathTime;
    public float yBodyRot, yHeadRot;
    private double walkX, walkZ;
    private BlockPos sleepingPos;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        health = getMaxHealth();
        for (EquipmentSlot slot : EquipmentSlot.values()) equipment.put(slot, ItemStack.EMPTY);
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS);
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0f, Math.min(health, getMaxHealth())); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void heal(float amount) { if (health > 0) setHealth(health + amount); }
    public int getArmorValue() { return (int) getAttributeValue(Attributes.ARMOR); }
    public boolean isDeadOrDying() { return health <= 0f; }
    @Override public boolean isAlive() { return !isRemoved() && health > 0f; }
    public Brain<?> getBrain() { return brain; }
    public Optional<BlockPos> getSleepingPos() { return Optional.ofNullable(sleepingPos); }
    public boolean isSleeping() { return sleepingPos != null; }
    /** Lies down on the block at pos; a bed there becomes occupied. */
    public void startSleeping(BlockPos pos) {
        if (level().getBlockState(pos).getBlock() instanceof BedBlock bed) level().setBlock(pos, bed.state(true), 3);
        sleepingPos = pos.immutable();
        moveTo(pos.getX() + 0.5, pos.getY() + 0.5625, pos.getZ() + 0.5, getYRot(), getXRot());
    }
    /** Gets up; his bed, if still there, is free again. */
    public void stopSleeping() {
        if (sleepingPos != null && level().getBlockState(sleepingPos).getBlock() instanceof BedBlock bed) level().setBlock(sleepingPos, bed.state(false), 3);
        sleepingPos = null;
    }
    public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }
    public void setYBodyRot(float rot) { yBodyRot = rot; }
    public void setYHeadRot(float rot) { yHeadRot = rot; }
    public void swing(InteractionHand hand) {}
    public boolean hasLineOfSight(Entity entity) {
        return entity.level() == level() && level().clip(new ClipContext(getEyePosition(), entity.getEyePosition(),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }
    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }
    public boolean canAttack(LivingEntity target) {
        return target != this && target.isAlive() && !(target instanceof Player p && (p.isCreative() || p.isSpectator()));
    }

    /**
     * Posts none of NeoForge's MobEffectEvent events, so listeners can neither block nor see
     * effects added here.
     */
    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance old = effects.putIfAbsent(effect.getEffect(), effect);
        if (old != null && !old.update(effect)) return false;
        effect.getEffect().value().applyModifiers(attributes, effects.get(effect.getEffect()).getAmplifier());
        return true;
    }
    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect); }
    public boolean removeEffect(Holder<MobEffect> effect) {
        if (effects.remove(effect) == null) return false;
        effect.value().removeModifiers(attributes);
        return true;
    }
    public Collection<MobEffectInstance> getActiveEffects() { return effects.values(); }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.get(slot); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    private static EquipmentSlot slot(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND; }
    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(slot(hand)); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(slot(hand), stack); }

    /** LivingIncomingDamageEvent (cancel/change), armor, LivingDamageEvent.Pre/Post around the health change, death. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // No invulnerability window follows a hit, so several hits in one tick all land in full;
        // Minecraft counts only the excess over the last hit for half a second after one.
        if (level().isClientSide() || isInvulnerableTo(source) || isDeadOrDying()) return false;
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        amount = incoming.getAmount();
        if (incoming.isCanceled() || amount <= 0) return false;
        float armor = getArmorValue(), tough = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        // Uses Minecraft's armor formula, but for every source, even ones tagged to bypass armor,
        // and without resistance, enchantment protection or absorption. Example: 10 damage, armor
        // 10, toughness 0 gives max(2, 10 - 10/2) = 5, so dealt is 10 * (1 - 5/25) = 8.
        float dealt = amount * (1f - Math.min(20f, Math.max(armor / 5f, armor - amount / (2f + tough / 4f))) / 25f);
        dealt = Math.max(0f, NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, dealt)).getNewDamage());
        if (source.getEntity() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
            lastHurtByMobTimestamp = tickCount;
            if (attacker instanceof Player p) lastHurtByPlayer = p;
        }
        setHealth(health - dealt);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, dealt));
        playSound(getHurtSound(source), 1f, 1f);
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** /kill on a living entity: deadly damage, so it dies through the death events. */
    @Override
    public void kill() { hurt(damageSources().genericKill(), Float.MAX_VALUE); }

    /** LivingDeathEvent (cancel = lives on), then the drops through LivingDropsEvent. */
    public void die(DamageSource source) {
        if (dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
            if (health <= 0) setHealth(1f);
            return;
        }
        dead = true;
        stopSleeping();
        playSound(getDeathSound(), 1f, 1f);
        if (!(level() instanceof ServerLevel level)) return;
        captureDrops = new ArrayList<>();
        dropCustomDeathLoot(level, source, lastHurtByPlayer != null);
        dropEquipment();
        List<ItemEntity> drops = captureDrops;
        captureDrops = null;
        if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops)).isCanceled()) drops.forEach(level::addFreshEntity);
    }

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {}
    protected void dropEquipment() {}
    protected SoundEvent getHurtSound(DamageSource source) { return null; }
    protected SoundEvent getDeathSound() { return null; }

    @Override
    public void tick() {
        baseTick();
        if (isDeadOrDying()) {
            if (++deathTime >= 20) remove(RemovalReason.KILLED);
            return;
        }
        for (MobEffectInstance e : new ArrayList<>(effects.values())) if (!e.tick()) removeEffect(e.getEffect());
        detectEquipmentUpdates();
        // A sleeper whose bed is gone wakes up.
        if (sleepingPos != null && !(level().getBlockState(sleepingPos).getBlock() instanceof BedBlock)) stopSleeping();
        if (!level().isClientSide()) serverAiStep();
        travel();
    }

    protected void serverAiStep() {}

    /** A changed armour slot takes off the old piece's attribute modifiers and puts on the new one's. */
    private void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack was = worn.getOrDefault(slot, ItemStack.EMPTY), now = getItemBySlot(slot);
            // Skips the hand slots and compares only the item, so a held weapon's modifiers never
            // apply and swapping in another stack of the same item keeps the old modifiers;
            // Minecraft checks every slot and compares whole stacks.
            if (!slot.isArmor() || was.getItem() == now.getItem()) continue;
            was.forEachModifier(slot, (a, m) -> { if (getAttribute(a) != null) getAttribute(a).removeModifier(m.id()); });
            now.forEachModifier(slot, (a, m) -> { if (getAttribute(a) != null) getAttribute(a).addOrUpdateTransientModifier(m); });
            worn.put(slot, now.copy());
        }
    }

    /** Walks by this tick's intent (stepping up one block when there is room), then velocity and gravity. */
    protected void travel() {
        if (walkX != 0 || walkZ != 0) {
            double nx = getX() + walkX, ny = getY(), nz = getZ() + walkZ;
            BlockPos feet = BlockPos.containing(nx, ny, nz);
            if (!level().getBlockState(feet).isAir()) {
                if (level().getBlockState(feet.above()).isAir() && level().getBlockState(feet.above().above()).isAir()) ny = feet.getY() + 1;
                else { nx = getX(); nz = getZ(); }
            }
            setPos(nx, ny, nz);
            walkX = walkZ = 0;
        }
        move();
    }

    public void setWalkMotion(double x, double z) { walkX = x; walkZ = z; }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", health);
        tag.put("attributes", attributes.save());
        ListTag fx = new ListTag();
        for (MobEffectInstance e : effects.values()) fx.add(e.save());
        tag.put("active_effects", fx);
        CompoundTag eq = new CompoundTag();
        // Minecraft's LivingEntity saves no equipment itself; its Mob subclass writes ArmorItems
        // and HandItems lists instead of this Equipment compound.
        equipment.forEach((slot, s) -> { if (!s.isEmpty()) eq.put(slot.getName(), s.save(registryAccess())); });
        tag.put("Equipment", eq);
        getSleepingPos().ifPresent(p -> { tag.putInt("SleepingX", p.getX()); tag.putInt("SleepingY", p.getY()); tag.putInt("SleepingZ", p.getZ()); });
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        attributes.load(tag.getList("attributes", Tag.TAG_COMPOUND));
        health = tag.getFloat("Health");
        ListTag fx = tag.getList("active_effects", Tag.TAG_COMPOUND);
        for (int i = 0; i < fx.size(); i++) {
            MobEffectInstance e = MobEffectInstance.load(fx.getCompound(i));
            if (e != null) addEffect(e);
        }
        CompoundTag eq = tag.getCompound("Equipment");
        for (EquipmentSlot slot : EquipmentSlot.values()) setItemSlot(slot, ItemStack.parseOptional(registryAccess(), eq.getCompound(slot.getName())));
        if (tag.contains("SleepingX")) sleepingPos = new BlockPos(tag.getInt("SleepingX"), tag.getInt("SleepingY"), tag.getInt("SleepingZ"));
    }
}
