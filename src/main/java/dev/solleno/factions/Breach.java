/*
 * Lets siege engineers break through walls between themselves and their commander. Every 10 ticks
 * each engineer of a running war checks for a solid block close by on the line to the commander.
 * If one is found, or if he stands beside the commander in EXPLODE mode with that option on, he
 * starts a breach on a cooldown. TNT mode places a TNT block and records a charge that the server
 * tick sets off after 60 ticks. EXPLODE mode arms the engineer, lets only players hurt him, and
 * blows him up when his fuse ends. Both modes end in blast, which breaks a cube of blocks through
 * WorldRestore. The three static maps are not saved and are cleared when the server stops. Joining
 * mobs on side 1 of a siege war also get a BreakBuildGoal.
 */
package dev.solleno.factions;

import dev.solleno.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Siege breaching ([faction_wars.siege] engineer_breach): engineers near the commander (or of a
 * stuck siege) with a block in the way blow a hole: TNT = a charge that goes off after 3 seconds,
 * EXPLODE = the engineer arms himself (glows, only players can kill him) and blows up after the
 * fuse. Only blocks break, through {@link WorldRestore}. Also gives siege attackers their
 * {@link BreakBuildGoal}.
 */
public final class Breach {

    /**
     * Engineers are checked only when tickCount is a multiple of this, so every half second.
     */
    private static final int CHECK_TICKS = 10;
    /**
     * 60 ticks, three seconds.
     */
    private static final long TNT_FUSE = 60L;

    /**
     * Keeps the dimension so the server tick can find the level, plus the war id and the tick of
     * detonation.
     */
    private record Charge(ResourceKey<Level> dimension, int war, long at) {}

    /** Armed engineers and the tick they blow up. */
    private static final Map<UUID, Long> ARMED = new HashMap<>();
    /** Per engineer: no new charge before this tick. */
    private static final Map<UUID, Long> NEXT = new HashMap<>();
    /**
     * Keyed by the TNT block's position; each entry is removed once it is due or its level is
     * gone.
     */
    private static final Map<BlockPos, Charge> CHARGES = new HashMap<>();

    private Breach() {}

    /** An engineer that died or left is no threat any more. */
    static void disarm(LivingEntity engineer) {
        // Clearing both maps makes the engineer count as a fresh one with no cooldown.
        ARMED.remove(engineer.getUUID());
        NEXT.remove(engineer.getUUID());
        engineer.removeEffect(MobEffects.GLOWING);
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // Only server-side pathfinder mobs with Faction Wars enabled qualify.
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof PathfinderMob mob) || !Factions.enabled()) return;
        WarMember member = Factions.member(mob);
        War war = member == null || member.side() != 1 ? null : WarManager.get(member.war());
        if (war == null || !war.isSiege()) return;
        // Skipping mobs that already have the goal keeps a rejoining mob from getting a second
        // one.
        for (WrappedGoal goal : mob.goalSelector.getAvailableGoals()) {
            if (goal.getGoal() instanceof BreakBuildGoal) return;
        }
        mob.goalSelector.addGoal(1, new BreakBuildGoal(mob));
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof Mob mob) || !(mob.level() instanceof ServerLevel level)
                || mob.tickCount % CHECK_TICKS != 0 || !Factions.enabled() || !SiegeManager.isEngineer(mob)) return;
        UUID uuid = mob.getUUID();
        War war = SiegeManager.engineerWar(mob);
        Long armed = ARMED.get(uuid);
        // An engineer with no war is disarmed if armed and otherwise ignored.
        if (war == null) {
            if (armed != null) disarm(mob);
            return;
        }
        long now = level.getGameTime();
        LivingEntity commander = SiegeManager.commanderEntity(level, war);
        // An armed engineer only waits for his fuse; because checks run every 10 ticks, he may
        // blow up up to 9 ticks late.
        if (armed != null) {
            if (now >= armed) explode(level, war, mob, commander);
            return;
        }
        // Unarmed engineers are kept invulnerable, and only arming lifts it.
        if (!mob.isInvulnerable()) mob.setInvulnerable(true); // left over from an arming before a restart
        Config.BreachMode mode = Config.FW_SIEGE_BREACH.get();
        // NEXT defaults to 0, so an engineer that has never breached may start at once.
        if (mode == Config.BreachMode.OFF || commander == null || now < NEXT.getOrDefault(uuid, 0L)) return;

        Vec3 to = commander.position();
        // Standing beside the commander means less than 3 blocks apart vertically and at most 3
        // horizontally (squared 9).
        boolean atCommander = mode == Config.BreachMode.EXPLODE && Config.FW_SIEGE_EXPLODE_AT_COMMANDER.get()
                && Math.abs(to.y - mob.getY()) < 3 && mob.distanceToSqr(to.x, mob.getY(), to.z) <= 9;
        // A line at half a block above the feet is tried first and an eye-to-eye line second, so
        // both low walls and head-high walls are found.
        BlockPos wall = obstacle(level, mob.position().add(0, 0.5, 0), to.add(0, 0.5, 0));
        if (wall == null) wall = obstacle(level, mob.getEyePosition(), commander.getEyePosition());
        // The wall must be within 3 blocks of the engineer, and the commander within breach range
        // unless the siege is stuck.
        boolean blocked = wall != null && wall.distToCenterSqr(mob.position()) <= 9
                && (mob.distanceTo(commander) <= Config.FW_SIEGE_BREACH_RANGE.get() || war.stuck);
        if (!atCommander && !blocked) return;

        // The cooldown starts before acting, with seconds turned into ticks.
        NEXT.put(uuid, now + Config.FW_SIEGE_BREACH_COOLDOWN.get() * 20L);
        Vec3 center = Vec3.atCenterOf(war.center);
        if (mode == Config.BreachMode.TNT) {
            BlockPos at = mob.blockPosition();
            // TNT is placed only on a replaceable block, but the charge is recorded either way.
            if (level.getBlockState(at).canBeReplaced()) WorldRestore.place(level, war, at, Blocks.TNT.defaultBlockState());
            CHARGES.put(at, new Charge(level.dimension(), war.id, now + TNT_FUSE));
            Notices.radio(level, center, war.owner, "They planted a charge! Get clear!");
        } else {
            int fuse = Config.FW_SIEGE_FUSE_SECONDS.get() * 20;
            // A 5-second fuse gives 100 ticks after now.
            ARMED.put(uuid, now + fuse);
            mob.setInvulnerable(false);
            // Glowing lasts one second past the fuse, covering the late check before the blast.
            mob.addEffect(new MobEffectInstance(MobEffects.GLOWING, fuse + 20));
            Notices.radio(level, center, war.owner, "A sapper armed his charge! Shoot him before it blows!");
        }
    }

    /** TNT charges go off. */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (CHARGES.isEmpty()) return;
        // Iterates a copy, because entries are removed during the loop.
        for (Map.Entry<BlockPos, Charge> e : new ArrayList<>(CHARGES.entrySet())) {
            Charge charge = e.getValue();
            ServerLevel level = event.getServer().getLevel(charge.dimension());
            // A missing level counts as due, so its entry is dropped.
            if (level != null && level.getGameTime() < charge.at()) continue;
            CHARGES.remove(e.getKey());
            War war = WarManager.get(charge.war());
            if (level == null) continue;
            if (war == null || !war.isRunning()) {
                // When the war is gone or no longer running, the charge is defused: the TNT is
                // removed if still there, with no blast.
                if (level.getBlockState(e.getKey()).is(Blocks.TNT)) level.setBlockAndUpdate(e.getKey(), Blocks.AIR.defaultBlockState());
                continue;
            }
            blast(level, war, e.getKey(), SiegeManager.commanderEntity(level, war), null);
        }
    }

    /** An armed engineer can be hit and killed, but only by players. */
    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // Only damage whose source entity is a player gets through to an armed engineer.
        if (ARMED.containsKey(event.getEntity().getUUID()) && !(event.getSource().getEntity() instanceof Player))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        ARMED.clear();
        NEXT.clear();
        CHARGES.clear();
    }

    /** The armed engineer blows up: a hole, damage to the commander in reach, a new engineer later. */
    private static void explode(ServerLevel level, War war, Mob engineer, LivingEntity commander) {
        // Disarming first clears the maps and the glow before the engineer is discarded.
        disarm(engineer);
        blast(level, war, engineer.blockPosition(), commander, engineer);
        double damage = Config.FW_SIEGE_ENGINEER_DAMAGE.get();
        // Reach is breach radius plus one, compared squared; radius 2 gives 3 blocks, so 9.
        int radius = Config.FW_SIEGE_BREACH_RADIUS.get() + 1;
        if (commander != null && damage > 0 && commander.distanceToSqr(engineer) <= radius * radius)
            commander.hurt(engineer.damageSources().explosion(engineer, engineer), (float) damage);
        // Removed, not killed: no death event, so no "Sapper down" for the owner.
        war.engineers.remove(engineer.getUUID());
        // SiegeManager is told about the lost engineer, since discarding fires no death event.
        SiegeManager.engineerLost(level, war);
        WarManager.setDirty();
        engineer.discard();
    }

    /**
     * Breaks the cube of breach_radius around {@code center}: everything but air, fluids, unbreakable
     * blocks (hardness -1, #solleno:siege_unbreakable) and the floor under the commander.
     */
    private static void blast(ServerLevel level, War war, BlockPos center, LivingEntity commander, Mob by) {
        int r = Config.FW_SIEGE_BREACH_RADIUS.get();
        // The block under the commander is spared.
        BlockPos spared = commander == null ? null : commander.blockPosition().below();
        for (int x = -r; x <= r; x++) {
            for (int y = -r; y <= r; y++) {
                for (int z = -r; z <= r; z++) {
                    BlockPos pos = center.offset(x, y, z);
                    BlockState state = level.getBlockState(pos);
                    // Air, fluids, blocks with negative hardness, tagged blocks and the spared
                    // floor are skipped.
                    if (state.isAir() || !state.getFluidState().isEmpty() || state.getDestroySpeed(level, pos) < 0
                            || state.is(SiegeManager.UNBREAKABLE) || pos.equals(spared)) continue;
                    WorldRestore.breakBlock(level, war, pos, by);
                }
            }
        }
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, center.getX() + 0.5, center.getY() + 0.5, center.getZ() + 0.5, 1, 0, 0, 0, 0);
        level.playSound(null, center, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, 4f, 1f);
        Notices.radio(level, Vec3.atCenterOf(war.center), war.owner, "They blew a hole in our defences!");
    }

    /** The first solid block on the straight line, or null. */
    private static BlockPos obstacle(ServerLevel level, Vec3 from, Vec3 to) {
        Vec3 step = to.subtract(from);
        // Samples every half block; a 5-block line gives 10 steps, testing points 1/10 to 9/10, so
        // neither endpoint is tested.
        int steps = (int) Math.ceil(step.length() * 2);
        for (int i = 1; i < steps; i++) {
            BlockPos pos = BlockPos.containing(from.add(step.scale((double) i / steps)));
            // Any block with a non-empty collision shape counts as an obstacle.
            if (!level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()) return pos;
        }
        return null;
    }
}
