package dev.solleno.guard;

import dev.solleno.Config;
import dev.solleno.GunEquipper;
import dev.solleno.ai.EatFromPouchGoal;
import dev.solleno.ai.GunAttackGoal;
import dev.solleno.ai.GunTargetGoal;
import dev.solleno.ai.ResupplyRunGoal;
import dev.solleno.compat.GuardVillagers;
import dev.solleno.compat.IronSpells;
import dev.solleno.diplomacy.DiplomacyHandler;
import dev.solleno.factions.Factions;
import dev.solleno.factions.Relation;
import dev.solleno.mercenary.Mercenaries;
import dev.solleno.mercenary.MercenaryMenu;
import dev.solleno.platform.Menus;
import dev.solleno.platform.MobData;
import dev.solleno.pouch.GuardPouch;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Village guard mob fighting with a gun ({@link GunAttackGoal}) or, when
 * equipped as a mage, with spells via {@link IronSpells}, plus a small
 * inventory stored in {@link MobData#MERC_POUCH}.
 */
public class ArmedGuard extends PathfinderMob {

    /** How often (ticks) home / village checks run. */
    private static final int HOME_CHECK_TICKS = 40;
    /** Extra slack over the configured operating distance before a hard teleport home. */
    private static final int TELEPORT_EXTRA = 32;
    /** Consecutive zero-progress home checks before a forced teleport home. */
    private static final int STUCK_CHECKS = 15;

    public ArmedGuard(EntityType<? extends ArmedGuard> type, Level level) {
        super(type, level);
        // Guards don't pick up items from the ground.
        setCanPickUpLoot(false);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.5)
                .add(Attributes.ATTACK_DAMAGE, 2.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        // Eating and resupplying take priority over combat.
        goalSelector.addGoal(1, new EatFromPouchGoal(this));
        goalSelector.addGoal(1, new ResupplyRunGoal(this));
        // Guns and, for mages, the IronSpells spell goal share priority 2.
        goalSelector.addGoal(2, new GunAttackGoal(this));
        IronSpells.addSpellGoal(this, 2);
        goalSelector.addGoal(3, new MeleeAttackGoal(this, 0.8, true));
        // Stay inside operating range of the home bell.
        goalSelector.addGoal(5, new MoveTowardsRestrictionGoal(this, 0.6));
        goalSelector.addGoal(6, new PatrolWorkstationsGoal(this));
        goalSelector.addGoal(7, new WaterAvoidingRandomStrollGoal(this, 0.5));
        goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 8.0f));
        goalSelector.addGoal(8, new RandomLookAroundGoal(this));

        targetSelector.addGoal(1, new RetaliateGoal(this).setAlertOthers());
        targetSelector.addGoal(2, new GunTargetGoal(this, false));
    }

    // -- retaliation ---------------------------------------------------------

    private static final class RetaliateGoal extends HurtByTargetGoal {
        RetaliateGoal(ArmedGuard guard) {
            // The guard never retaliates against other ArmedGuards or iron golems. setAlertOthers
            // also sets the attacker as target for nearby guards.
            super(guard, ArmedGuard.class, IronGolem.class);
        }

        @Override public boolean canUse() {
            net.minecraft.world.entity.LivingEntity attacker = mob.getLastHurtByMob();
            if (attacker instanceof Player) {
                // A guard only fights back against players when retaliation is allowed.
                return Config.ARMED_GUARD.retaliate.get() && super.canUse();
            }
            if (attacker != null
                    && (GuardVillagers.isGuard(attacker)
                            || Factions.relation(mob, attacker) == Relation.ALLY)) {
                return false; // friendly fire from guards and allies is ignored
            }
            return super.canUse();
        }

        @Override public boolean canContinueToUse() {
            // Ends against a player the guard must spare (stood down, white flag), freeing the target.
            return !(targetMob instanceof Player player && DiplomacyHandler.isProtectedFrom(mob, player))
                    && super.canContinueToUse();
        }
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        LivingEntity target = getTarget();
        // The flag is written only when it changes.
        boolean aggressive = target != null && target.isAlive();
        if (isAggressive() != aggressive) setAggressive(aggressive);
        // Staggered by entity id so guards don't all check on the same tick.
        if ((tickCount + getId()) % HOME_CHECK_TICKS == 0) checkHome();
    }

    // -- home bell operating range -------------------------------------------

    private BlockPos home;
    /** Distance to home at the previous out-of-range check, or -1 when inside range. */
    private double lastHomeDistSqr = -1;
    private int stuckChecks;

    /** Village bell (or anchor) this guard patrols around, or null. */
    public BlockPos home() { return home; }

    public void setHome(BlockPos pos) {
        // Keeps an immutable copy, so a mutable position passed in cannot move the home later.
        this.home = pos == null ? null : pos.immutable();
        applyRestriction();
    }

    /**
     * Keeps vanilla's path restriction at the currently configured operating
     * distance. Called from {@link #setHome} and again periodically from
     * {@link #checkHome}, so runtime config changes take effect without
     * re-saving guards.
     */
    private void applyRestriction() {
        // An unloaded config is treated as max 0, so no restriction is applied.
        int max = Config.SPEC.isLoaded() ? Config.ARMED_GUARD.maxDistanceFromBell.get() : 0;
        if (home != null && max > 0) {
            restrictTo(home, max);
        } else {
            clearRestriction();
        }
    }

    private void checkHome() {
        if (!Config.SPEC.isLoaded() || !(level() instanceof ServerLevel level)) return;
        // Mercenaries and faction members aren't tied to a bell home.
        boolean free = Mercenaries.isMercenary(this) || Factions.member(this) != null;
        if (free) {
            // Clearing the home through setHome also clears the path restriction.
            if (home != null) setHome(null);
            return;
        }
        if (home == null) {
            // Only a guard with no home searches for a meeting POI. The distance checks start on
            // the next run after a home is found.
            level.getPoiManager().findClosest(poi -> poi.is(PoiTypes.MEETING),
                    blockPosition(), Config.ARMED_GUARD.villageRadius.get(),
                    PoiManager.Occupancy.ANY).ifPresent(this::setHome);
            return;
        }
        int max = Config.ARMED_GUARD.maxDistanceFromBell.get();
        // Live-apply config changes, also a change to 0, which clears the restriction.
        if (getRestrictRadius() != max) applyRestriction();
        if (max <= 0) return; // operating-distance checks disabled
        double d = blockPosition().distSqr(home);
        if (d <= (double) max * max) {
            stuckChecks = 0;
            lastHomeDistSqr = -1;
            return;
        }
        // Outside the operating range: drop the target and count checks without
        // progress toward home; teleport back when too far away or stuck.
        setTarget(null);
        // The -1 sentinel makes the first out-of-range check never count as progress, so it always
        // adds one stuck check. Progress means the squared distance shrank by more than 1.0, for
        // example from 2500 to 2498.5; standing still or drifting resets nothing.
        boolean closer = lastHomeDistSqr >= 0 && d < lastHomeDistSqr - 1.0;
        // With checks every 40 ticks, 15 checks without progress is 600 ticks, or 30 seconds at 20
        // ticks per second, before a forced teleport.
        stuckChecks = closer ? 0 : stuckChecks + 1;
        lastHomeDistSqr = d;
        // Distances here are squared. For example, with max 48 the guard is pulled back inside 48
        // blocks and teleported beyond 80 blocks, which is 6400 squared.
        int teleport = max + TELEPORT_EXTRA;
        if ((d > (double) teleport * teleport || stuckChecks >= STUCK_CHECKS)
                && level.isLoaded(home)) {
            teleportHome(level);
        }
    }

    /** Hard reset: warp to a safe-ish spot next to the bell. */
    private void teleportHome(ServerLevel level) {
        getNavigation().stop();
        stuckChecks = 0;
        lastHomeDistSqr = -1;
        for (int i = 0; i < 8; i++) {
            // Offsets run from -3 to +3 on each axis, giving a 7x7 area around the bell with up to
            // 8 random tries.
            int x = home.getX() + getRandom().nextInt(7) - 3;
            int z = home.getZ() + getRandom().nextInt(7) - 3;
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            // Skips surface spots more than 12 blocks above or below the bell, such as a roof or a
            // cliff top.
            if (Math.abs(y - home.getY()) > 12) continue;
            if (!level.getFluidState(new BlockPos(x, y, z)).isEmpty()) continue;
            // Moves the current bounding box to the candidate spot, so the guard's own size is
            // what must fit.
            if (!level.noCollision(this, getBoundingBox()
                    .move(x + 0.5 - getX(), y - getY(), z + 0.5 - getZ()))) continue;
            teleportTo(x + 0.5, y, z + 0.5);
            return;
        }
        // No free spot found nearby: fall back to the surface at the bell itself.
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                home.getX(), home.getZ());
        teleportTo(home.getX() + 0.5, y, home.getZ() + 0.5);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (home != null) tag.putLong("SolleNoHome", home.asLong());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("SolleNoHome")) {
            // The restriction is rebuilt from the current config when the guard loads. If the key
            // is missing, the guard stays homeless until checkHome finds a bell.
            setHome(BlockPos.of(tag.getLong("SolleNoHome")));
        }
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        // Leashing and renaming keep working; everything else opens the UI.
        if (hand != InteractionHand.MAIN_HAND
                || held.is(Items.NAME_TAG) || held.is(Items.LEAD)
                || !isAlive()) {
            return super.mobInteract(player, hand);
        }
        if (player instanceof ServerPlayer sp) {
            if (GuardAccess.canOpen(this, sp)) openInventory(sp);
            else sp.displayClientMessage(GuardAccess.deniedMessage(this, sp), true);
        }
        // The interaction counts as handled on both sides even when access is denied, so vanilla
        // interaction does not run afterwards.
        return InteractionResult.sidedSuccess(level().isClientSide());
    }

    /** Opens the mercenary inventory for {@code player} (server side). */
    public void openInventory(ServerPlayer player) {
        Menus.open(player,
                new SimpleMenuProvider(
                        (id, inv, p) -> MercenaryMenu.forGuard(id, inv, this),
                        getName()),
                buf -> {
                    buf.writeVarInt(getId());
                    buf.writeUtf("", 64);
                    buf.writeInt(16777215);
                    buf.writeBoolean(true);
                });
    }

    /** The guard's pouch, with its owner bound to this guard. */
    public GuardPouch pouch() {
        GuardPouch pouch = MobData.get(this, MobData.MERC_POUCH);
        // The owner is rebound on every access, so it holds no matter how the pouch was created or
        // loaded.
        pouch.setOwner(this);
        return pouch;
    }

    /** Renames the guard (≤ 32 chars); a blank name clears the custom name. */
    public void rename(String name) {
        String clean = name == null ? "" : name.trim();
        // The name is trimmed before it is cut. For example, a 40-character name keeps its first
        // 32 characters.
        if (clean.length() > 32) clean = clean.substring(0, 32);
        setCustomName(clean.isEmpty() ? null : Component.literal(clean));
    }

    /** Pouch + worn equipment spill on kill. */
    @Override
    protected void dropEquipment() {
        super.dropEquipment();
        // A guard with no stored pouch drops only its worn equipment.
        if (!MobData.has(this, MobData.MERC_POUCH)) return;
        GuardPouch pouch = pouch();
        for (int i = 0; i < pouch.getContainerSize(); i++) {
            // Each slot is emptied as it is dropped, so its items cannot be dropped twice.
            ItemStack stack = pouch.removeItemNoUpdate(i);
            if (!stack.isEmpty()) spawnAtLocation(stack);
        }
    }

    // -- spawning and equipment -----------------------------------------------

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        MobSpawnType reason, SpawnGroupData data) {
        SpawnGroupData spawn = super.finalizeSpawn(level, difficulty, reason, data);
        // Event spawns are not equipped here.
        if (reason == MobSpawnType.EVENT) return spawn;
        if (IronSpells.tryEquipArmedGuardMage(this)) {
            // A mage gets food but no gun.
            packFood();
        } else {
            equipGun(level);
        }
        return spawn;
    }

    /** Tries to equip this guard as a mage; packs food on success. */
    public boolean tryBecomeWarMage() {
        if (IronSpells.tryEquipArmedGuardMage(this)) {
            packFood();
            return true;
        }
        return false;
    }

    /** Gives the guard an iron sword (and food) if its main hand is empty. */
    public void equipFallbackWeapon() {
        if (getMainHandItem().isEmpty()) {
            setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
            // A drop chance of 0 means the fallback sword never drops.
            setDropChance(EquipmentSlot.MAINHAND, 0f);
            packFood();
        }
    }

    private void packFood() {
        String foodId = Config.ARMED_GUARD.foodItem.get();
        int count = Config.ARMED_GUARD.foodCount.get();
        ResourceLocation id = ResourceLocation.tryParse(foodId);
        // An empty id, an unparseable id, or a count of zero or less means no food is packed.
        if (foodId.isEmpty() || count <= 0 || id == null) return;
        Item food = BuiltInRegistries.ITEM.get(id);
        // An unknown id resolves to air in the item registry, so nothing is inserted.
        if (food != Items.AIR) pouch().insert(new ItemStack(food, count));
    }

    /**
     * Creates an armed guard at {@code pos} and runs its spawn setup; the
     * caller is responsible for adding it to the level. Returns null if the
     * entity could not be created.
     */
    public static ArmedGuard create(ServerLevelAccessor level, BlockPos pos, MobSpawnType reason) {
        ArmedGuard guard = ModEntities.GUARD.get().create(level.getLevel());
        if (guard == null) return null;
        // The guard is centred on the block with a random yaw.
        guard.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                level.getRandom().nextFloat() * 360f, 0f);
        guard.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), reason, null);
        return guard;
    }

    private void equipGun(ServerLevelAccessor level) {
        if (GunEquipper.equip(this, level.registryAccess(), getRandom())) {
            // Both hands use the same configured drop chance, and only when a gun was actually
            // equipped.
            float drop = Config.EXTRA_DROP_CHANCE.get().floatValue();
            setDropChance(EquipmentSlot.MAINHAND, drop);
            setDropChance(EquipmentSlot.OFFHAND, drop);
        }
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false; // guards don't despawn
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.PLAYER_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.PLAYER_DEATH;
    }
}
