// Stand-in for Guard Villagers 1.21.1 Guard (at the path the mod names, tallestegg.guardvillagers.entities), plain but working.
package tallestegg.guardvillagers.entities;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;

/**
 * A village guard: fights monsters with the sword it spawns with, follows its owner when told to, or patrols
 * around its patrol point. Right-click by its owner (or a player who claims it) toggles following.
 */
public class Guard extends PathfinderMob implements NeutralMob {
    /** Six extra slots (GV mirrors armour and hands here). */
    public final SimpleContainer guardInventory = new SimpleContainer(6);
    private UUID ownerId;
    private boolean following, patrolling;
    private BlockPos patrolPos;

    public Guard(EntityType<? extends Guard> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 20).add(Attributes.MOVEMENT_SPEED, 0.5)
                .add(Attributes.ATTACK_DAMAGE, 1).add(Attributes.FOLLOW_RANGE, 20);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(3, new MeleeAttackGoal(this, 0.8, true));
        goalSelector.addGoal(3, new WalkToGoal(true));
        goalSelector.addGoal(4, new WalkToGoal(false));
        goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.5));
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8f));
        goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        targetSelector.addGoal(1, new HurtByTargetGoal(this, Guard.class));
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Monster.class, 5, true, true, null));
    }

    /** Walks to the owner (following) or back to the patrol point (patrolling) when more than a few blocks away. */
    private final class WalkToGoal extends Goal {
        private final boolean toOwner;

        WalkToGoal(boolean toOwner) {
            this.toOwner = toOwner;
            setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        private double[] dest() {
            if (toOwner) {
                Player owner = null;
                for (Player p : level().players()) if (following && p.getUUID().equals(ownerId)) owner = p;
                return owner == null ? null : new double[] {owner.getX(), owner.getY(), owner.getZ()};
            }
            return patrolling && patrolPos != null && !following
                    ? new double[] {patrolPos.getX() + 0.5, patrolPos.getY(), patrolPos.getZ() + 0.5} : null;
        }

        @Override
        public boolean canUse() {
            double[] d = dest();
            return getTarget() == null && d != null && distanceToSqr(d[0], d[1], d[2]) > (toOwner ? 25 : 16);
        }

        @Override
        public void tick() {
            double[] d = dest();
            if (d != null) getNavigation().moveTo(d[0], d[1], d[2], toOwner ? 0.8 : 0.6);
        }
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                        SpawnGroupData data) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, data);
        if (getMainHandItem().isEmpty()) setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        return result;
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (player.isSecondaryUseActive() || getTarget() == player) return InteractionResult.PASS;
        if (ownerId == null) ownerId = player.getUUID();
        if (!ownerId.equals(player.getUUID())) return InteractionResult.PASS;
        setFollowing(!following);
        return InteractionResult.SUCCESS;
    }

    /** A guard drops everything it wears and holds when it dies, as GV drops its guard inventory. */
    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
        // This stub never calls super. Vanilla Mob rolls each equipment slot's drop chance; here
        // every non-empty slot drops and is then emptied.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            if (!stack.isEmpty()) spawnAtLocation(stack);
            setItemSlot(slot, ItemStack.EMPTY);
        }
    }

    public UUID getOwnerId() { return ownerId; }
    public void setOwnerId(UUID ownerId) { this.ownerId = ownerId; }
    public boolean isFollowing() { return following; }
    public void setFollowing(boolean following) { this.following = following; }
    public boolean isPatrolling() { return patrolling; }
    public void setPatrolling(boolean patrolling) { this.patrolling = patrolling; }
    public BlockPos getPatrolPos() { return patrolPos; }

    /** Sets the patrol point and starts patrolling there (null stops). */
    public void setPatrolPos(BlockPos pos) {
        this.patrolPos = pos;
        this.patrolling = pos != null;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (ownerId != null) tag.putUUID("Owner", ownerId);
        tag.putBoolean("Following", following);
        tag.putBoolean("Patrolling", patrolling);
        if (patrolPos != null) tag.put("PatrolPos", NbtUtils.writeBlockPos(patrolPos));
        CompoundTag inv = new CompoundTag();
        for (int i = 0; i < guardInventory.getContainerSize(); i++) {
            ItemStack stack = guardInventory.getItem(i);
            if (!stack.isEmpty()) inv.put(String.valueOf(i), stack.save(registryAccess()));
        }
        tag.put("GuardInventory", inv);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        ownerId = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        following = tag.getBoolean("Following");
        patrolling = tag.getBoolean("Patrolling");
        patrolPos = NbtUtils.readBlockPos(tag, "PatrolPos").orElse(null);
        CompoundTag inv = tag.getCompound("GuardInventory");
        for (int i = 0; i < guardInventory.getContainerSize(); i++) {
            guardInventory.setItem(i, inv.contains(String.valueOf(i))
                    ? ItemStack.parseOptional(registryAccess(), inv.getCompound(String.valueOf(i))) : ItemStack.EMPTY);
        }
    }
}
