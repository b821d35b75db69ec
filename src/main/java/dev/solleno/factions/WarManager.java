package dev.solleno.factions;

import dev.solleno.Config;
import dev.solleno.EntityListHandler;
import dev.solleno.GunEquipper;
import dev.solleno.ResupplyHandler;
import dev.solleno.SpawnHandler;
import dev.solleno.compat.GuardVillagers;
import dev.solleno.compat.IronSpells;
import dev.solleno.diplomacy.Reputation;
import dev.solleno.guard.ArmedGuard;
import dev.solleno.platform.Compat;
import dev.solleno.platform.Ids;
import dev.solleno.platform.MobData;
import dev.solleno.platform.Modifiers;
import dev.solleno.teams.Teams;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.SpellcasterIllager;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Runs faction wars: pitched battles between two factions, plus the shared spawning,
 * reinforcement, supply and cleanup logic that sieges, hunts and caravans also use.
 * A battle ends when one side is wiped out or its time limit is reached.
 *
 * Wars are stored in {@link WarData}, saved with the overworld.
 */
public final class WarManager {
    /** Spawn positions are searched in a square of this many blocks around the anchor point. */
    private static final int SPAWN_RADIUS = 5;
    /**
     * Tries per member; each try picks one random column.
     */
    private static final int SPAWN_ATTEMPTS = 16;
    /** Minimum distance in blocks (squared) between two spawn positions within a group. */
    private static final int MIN_SPACING_SQR = 3 * 3;

    /** Upper bound for a pinned war size (power < 0). */
    private static final int MAX_SIZE = 48;

    /** Upper bound for a power-scaled war size; what does not fit under the alive cap is pooled. */
    private static final int MAX_TOTAL = 1000;

    /** Most pending members a side releases per tick. */
    private static final int PENDING_PER_TICK = 4;

    /** Ids of the power-scaled attribute modifiers, so rescaling can find and replace them. */
    private static final ResourceLocation WAR_HEALTH_ID = Ids.of("solleno", "war_health");
    private static final ResourceLocation WAR_ARMOR_ID = Ids.of("solleno", "war_armor");
    private static final ResourceLocation WAR_TOUGHNESS_ID = Ids.of("solleno", "war_armor_toughness");

    /** Cached data holder. Fetched from the overworld on first use. */
    private static WarData cached;

    private WarManager() {}

    /** The saved war data. Null until the server is up and the overworld is loaded. */
    public static WarData data() {
        if (cached == null) {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            ServerLevel overworld = server == null ? null : server.overworld();
            if (overworld == null) {
                return null;
            }
            // The data stays cached until reset() clears it.
            cached = WarData.getOrCreate(overworld);
        }
        return cached;
    }

    /** Drops the cached data and the state of the related managers. */
    public static void reset() {
        cached = null;
        SiegeManager.reset();
        CaravanManager.reset();
        Surrender.reset();
    }

    public static War get(int id) {
        WarData data = data();
        return data == null ? null : data.get(id);
    }

    public static Collection<War> all() {
        WarData data = data();
        return data == null ? List.of() : data.all();
    }

    public static void setDirty() {
        WarData data = data();
        if (data != null) {
            data.setDirty();
        }
    }

    /**
     * Whether `member` (one of a war's mobs) counts `player` as an enemy: the player
     * attacked the member's side, is a teammate of a siege's owner, is a target of a
     * caravan side, or is not spared and has a hostile reputation with the member's faction.
     */
    public static boolean isHostile(WarMember member, Player player) {
        War war = get(member.war());
        if (war == null) {
            return false;
        }
        // Explicit hostility comes first, so sparing a player does not undo an attack the player
        // made.
        if (war.side(member.side()).hostilePlayers.contains(player.getUUID())) {
            return true;
        }
        // A siege's attacking side also turns on the owner's teammates.
        if (war.isSiege() && member.side() == 1 && war.owner != null
                && !war.owner.equals(player.getUUID()) && Teams.sameTeam(war.owner, player.getUUID())) {
            return true;
        }
        if (war.isCaravan() && CaravanManager.isHostile(war, member.side(), player.getUUID())) {
            return true;
        }
        // `spared` only switches off the reputation check.
        return !war.spared.contains(player.getUUID())
                && Reputation.isHostile(player, FactionRegistry.get(member.faction()));
    }

    /** Whether this war member has been broken and is running away. */
    public static boolean isFleeing(Entity entity) {
        WarMember member = Factions.member(entity);
        if (member == null) {
            return false;
        }
        War war = get(member.war());
        return war != null && war.fleeing.containsKey(entity.getUUID());
    }

    /**
     * All dimensions use the overworld clock, so stored ticks compare across levels.
     */
    static long now(MinecraftServer server) {
        return server.overworld().getGameTime();
    }

    // --------------------------------------------------------------------------------------
    // Declaring a war
    // --------------------------------------------------------------------------------------

    /** The outcome of {@link #start}: either a new battle or why it could not start. */
    public record StartResult(War war, String error) {

        public static StartResult fail(String error) {
            return new StartResult(null, error);
        }
    }

    public static StartResult start(ServerPlayer player, Faction factionA, Faction factionB, int size) {
        if (factionA == factionB) {
            return StartResult.fail("A faction can't fight itself. Pick two different factions.");
        }
        // Spawning needs mobs from both sides.
        if (factionA.totalSpawnWeight() <= 0 || factionB.totalSpawnWeight() <= 0) {
            Faction empty = factionA.totalSpawnWeight() <= 0 ? factionA : factionB;
            return StartResult.fail("Faction '" + empty.id() + "' has no mob with a spawn_weight in factions.json.");
        }

        // The battle is placed in front of the player, along the horizontal view direction.
        Vec3 look = player.getLookAngle();
        Vec3 forward = new Vec3(look.x, 0.0, look.z);
        // When looking almost straight up or down, the horizontal part is near zero and cannot be
        // normalized, so +z is used instead.
        forward = forward.lengthSqr() < 1.0e-4 ? new Vec3(0.0, 0.0, 1.0) : forward.normalize();
        Vec3 center = player.position().add(forward.scale(Config.FW_WAR_DISTANCE.get()));

        return startAt(player.serverLevel(), center, forward, factionA, factionB, size,
                player.getUUID(), false, Adaptive.powerForCommand(player));
    }

    /**
     * Raise a battle at an exact spot. The two sides are placed left and right of
     * `center`, across `forward`. Fails when the battlefield is not loaded or a side
     * could not spawn anyone.
     *
     * `size` is the group size per side; with `power < 0` it is used as is (clamped to
     * {@link #MAX_SIZE}), otherwise it is scaled by the power (clamped to
     * {@link #MAX_TOTAL}). `natural` marks a battle that was not commanded. `notify`
     * is passed on to the start notice.
     */
    public static StartResult startAt(ServerLevel level, Vec3 center, Vec3 forward, Faction factionA,
            Faction factionB, int size, UUID notify, boolean natural, float power) {
        if (factionA == factionB) {
            return StartResult.fail("A faction can't fight itself. Pick two different factions.");
        }
        WarData data = data();
        if (data == null) {
            return StartResult.fail("World data is not ready yet.");
        }

        // Example: a pinned size of 100 becomes 48, and a power-scaled size of 5000 becomes 1000.
        int groupSize = power < 0f
                ? Mth.clamp(size, 1, MAX_SIZE)
                : Mth.clamp(Adaptive.scaleSize(size, power), 1, MAX_TOTAL);

        // Sides deploy on a line perpendicular to the view.
        Vec3 side = new Vec3(-forward.z, 0.0, forward.x);
        double offset = Config.FW_WAR_SIDE_GAP.get() / 2.0;
        Vec3 anchorA = center.add(side.scale(offset));
        Vec3 anchorB = center.subtract(side.scale(offset));

        // Every spawn point has to be in a loaded chunk.
        for (Vec3 spot : List.of(anchorA, anchorB, center)) {
            // The anchors and the center must all be loaded, so a battle is never set up partly in
            // unloaded chunks.
            if (!level.isLoaded(BlockPos.containing(spot))) {
                return StartResult.fail("The battlefield is not loaded. Reduce "
                        + "faction_wars.war.spawn_distance or look another way.");
            }
        }

        // The stored center is on the ground surface; the anchors keep the raw height.
        BlockPos centerPos = surface(level, Mth.floor(center.x), Mth.floor(center.z));
        War war = data.create(War.Type.BATTLE, level.dimension(), centerPos,
                now(level.getServer()), factionA.id(), factionB.id());
        war.natural = natural;
        war.power = power;
        war.sides[0].anchor = BlockPos.containing(anchorA);
        war.sides[1].anchor = BlockPos.containing(anchorB);

        int a = spawnPooled(level, war, 0, factionA, anchorA, anchorB, groupSize,
                "", Config.FW_WAR_GUN_CHANCE.get(), null);
        int b = spawnPooled(level, war, 1, factionB, anchorB, anchorA, groupSize,
                "", Config.FW_WAR_GUN_CHANCE.get(), null);
        // `initial` counts only members spawned now. tickPending adds released members later, so
        // the "survived" count in finish covers only members who were ever on the field.
        war.sides[0].initial = a;
        war.sides[1].initial = b;
        data.setDirty();
        // The side that did spawn is discarded and the record dropped, so a half-spawned battle
        // never stays behind.
        if (a == 0 || b == 0) {
            discardMembers(level, war);
            data.remove(war.id);
            return StartResult.fail("Could not spawn both sides (no free ground, or the mobs "
                    + "refused to spawn there).");
        }

        Vec3 fight = Vec3.atCenterOf(war.center);
        Notices.send(level, fight, notify, Notices.Kind.FACTION_WAR,
                Component.literal("\u2694 FACTION WAR \u2694").withStyle(ChatFormatting.RED, ChatFormatting.BOLD),
                player -> factionA.displayName()
                        .append(Component.literal(" vs ").withStyle(ChatFormatting.GRAY))
                        .append(factionB.displayName())
                        .append(Component.literal(" - " + distanceText(player.position(), war.center))
                                .withStyle(ChatFormatting.GRAY)),
                true);
        return new StartResult(war, null);
    }

    /**
     * Spawn `count` fighters on one side. They are spread over squad points around
     * `anchor` (see {@link #squadAnchors}) and face `lookAt`. `gunChance` is passed on
     * to {@link #spawnMember}, and so is `beforeAdd`, which runs on every member before
     * it enters the world. Returns how many were actually spawned.
     */
    static int spawnGroup(ServerLevel level, War war, int sideIndex, Faction faction, Vec3 anchor,
            Vec3 lookAt, int count, String role, double gunChance, Consumer<Mob> beforeAdd) {
        War.Side side = war.side(sideIndex);
        RandomSource random = level.getRandom();
        List<Vec3> points = squadAnchors(level, anchor, lookAt, count);
        List<BlockPos> taken = new ArrayList<>();
        int spawned = 0;
        for (int i = 0; i < count; i++) {
            // Members fill the squads in turns, so a remainder never leaves one squad a
            // member short.
            Vec3 point = points.get(i % points.size());
            // The yaw is taken from the squad point, not the final spawn position, so all members
            // of a squad face the same way.
            float yaw = yawTowards(point, lookAt);
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(pick(faction, random).entity());
            // `taken` is shared by all squads of this call, so members of neighbouring squads are
            // kept apart too.
            BlockPos pos = findSpawnPos(level, type, point, random, taken);
            if (pos == null) {
                continue;
            }
            // The position stays taken even if the mob then fails to spawn.
            taken.add(pos);
            Mob mob = spawnMember(level, type, pos, yaw, war, sideIndex, faction, role, gunChance, beforeAdd);
            if (mob != null) {
                side.members.add(mob.getUUID());
                spawned++;
            }
        }
        return spawned;
    }

    /**
     * Add a group of `total` to a side: as many as fit under `FW_WAR_MAX_ALIVE` spawn
     * right away, the rest is added to `side.pending` and released by
     * {@link #tickPending}. Pending members still keep a side from being defeated.
     * Returns the members actually spawned now.
     */
    static int spawnPooled(ServerLevel level, War war, int sideIndex, Faction faction, Vec3 anchor,
            Vec3 lookAt, int total, String role, double gunChance, Consumer<Mob> beforeAdd) {
        War.Side side = war.side(sideIndex);
        // The room is floored at 0 because a side may already be over the cap.
        int room = Math.max(0, Config.FW_WAR_MAX_ALIVE.get() - side.members.size());
        int spawnNow = Math.min(total, room);
        int spawned = spawnNow > 0 ? spawnGroup(level, war, sideIndex, faction, anchor, lookAt, spawnNow, role,
                gunChance, beforeAdd) : 0;
        // Only the part above the alive cap is pooled. Members that found no spawn spot now are
        // neither spawned nor pooled.
        side.pending += Math.max(0, total - spawnNow);
        setDirty();
        return spawned;
    }

    /**
     * Releases pending members: each tick, each side spawns up to
     * {@link #PENDING_PER_TICK} of them, as long as it stays under `FW_WAR_MAX_ALIVE`
     * and has a usable spawn spot. A routed siege, or one whose leader fell, drops
     * its pending members instead.
     */
    private static void tickPending(ServerLevel level, War war) {
        for (int i = 0; i < 2; i++) {
            War.Side side = war.side(i);
            if (side.pending <= 0) {
                continue;
            }
            // A broken siege is not reinforced.
            if (war.isSiege() && (war.routed || war.leaderFell)) {
                side.pending = 0;
                setDirty();
                continue;
            }
            int gap = Config.FW_WAR_MAX_ALIVE.get() - side.members.size();
            // The gap can be negative when a side is over the cap; release is then 0 or less and
            // the side is skipped.
            int release = Math.min(PENDING_PER_TICK, Math.min(side.pending, gap));
            if (release <= 0) {
                continue;
            }
            Faction faction = FactionRegistry.get(side.faction);
            Vec3[] points = pendingSpot(level, war, i);
            // Pending members stay pooled while the faction is missing or no spot is found, and
            // they are retried next tick.
            if (faction == null || faction.totalSpawnWeight() <= 0 || points == null) {
                continue;
            }
            // The whole batch leaves the pool, even if fewer spawn. Only the members that actually
            // spawn raise `initial`.
            side.pending -= release;
            int spawned = spawnGroup(level, war, i, faction, points[0], points[1], release,
                    "", Config.FW_WAR_GUN_CHANCE.get(), null);
            side.initial += spawned;
            if (war.isSiege()) {
                war.lastWaveSize += spawned;
            }
            setDirty();
        }
    }

    /**
     * Every `FW_WAR_RESUPPLY_SECONDS` (not in the first second of the war), each living
     * member that is neither fleeing nor an engineer gets ammo through
     * {@link ResupplyHandler#giveAmmo}.
     */
    private static void tickSupply(ServerLevel level, War war, long now) {
        int seconds = Config.FW_WAR_RESUPPLY_SECONDS.get();
        // The supply fires on every tick whose offset into the period is under 20 ticks, and never
        // in the war's first 20 ticks. With 30 seconds the period is 600 ticks, so it runs at
        // offsets 600 to 619, then 1200 to 1219, and so on. `max` goes to giveAmmo as its limit.
        if (seconds <= 0 || (now - war.startTick) % (seconds * 20L) >= 20L || now - war.startTick < 20L) {
            return;
        }
        int magazines = Config.FW_WAR_RESUPPLY_MAGAZINES.get();
        int max = Config.FW_WAR_RESUPPLY_MAX.get();
        for (War.Side side : war.sides) {
            for (UUID uuid : side.members) {
                if (!(level.getEntity(uuid) instanceof Mob mob) || !mob.isAlive()
                        || war.fleeing.containsKey(uuid) || war.engineers.contains(uuid)) {
                    continue;
                }
                ResupplyHandler.giveAmmo(mob, magazines, max);
            }
        }
    }

    /**
     * The two points (spawn spot, facing point) a reinforcement batch for `sideIndex`
     * deploys at. Sieges and hunts ask their own managers; a battle uses the side's
     * anchor, facing the other side's anchor (or the center). Null when the side's
     * anchor is missing or not loaded.
     */
    private static Vec3[] pendingSpot(ServerLevel level, War war, int sideIndex) {
        if (war.isSiege()) {
            return SiegeManager.reinforcementSpot(level, war);
        }
        if (war.isHunt()) {
            return HuntManager.reinforcementSpot(level, war);
        }
        War.Side side = war.side(sideIndex);
        War.Side other = war.side(1 - sideIndex);
        if (side.anchor == null || !level.isLoaded(side.anchor)) {
            return null;
        }
        Vec3 point = Vec3.atBottomCenterOf(side.anchor);
        Vec3 facing = other.anchor != null ? Vec3.atBottomCenterOf(other.anchor)
                : Vec3.atCenterOf(war.center);
        return new Vec3[] {point, facing};
    }

    /** A side is defeated once none of its members are left AND none are still pending. */
    static boolean defeated(War.Side side) {
        return side.members.isEmpty() && side.pending <= 0;
    }

    /**
     * Spawn one war member: finalizes the spawn, makes it persistent and tags it as a
     * member of this war and side. With `gunChance > 0` it may become a war mage;
     * otherwise, if its type may carry a gun, it gets one with the (power-adapted) gun
     * chance. Armed guards that did not become mages get their fallback weapon.
     * War attributes are applied, `beforeAdd` runs, then the mob is added to the world.
     * Returns null when the mob could not be created or added.
     */
    static Mob spawnMember(ServerLevel level, EntityType<?> type, BlockPos pos, float yaw, War war, int sideIndex, Faction faction, String role, double gunChance, Consumer<Mob> beforeAdd) {
        Entity created = type.create(level);
        if (!(created instanceof Mob mob)) {
            if (created != null) {
                created.discard();
            }
            return null;
        }
        mob.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yaw, 0.0f);
        mob.setYHeadRot(yaw);
        mob.setYBodyRot(yaw);
        Compat.finalizeSpawnWithEvent(mob, level, level.getCurrentDifficultyAt(pos), MobSpawnType.EVENT);
        SpawnHandler.clearPending(mob);
        mob.setPersistenceRequired();
        MobData.set(mob, MobData.WAR_MEMBER, new WarMember(war.id, sideIndex, faction.id(), role));
        // With the default gun chance, a power-scaled war uses its own chance instead.
        double adaptedGunChance = war.power >= 0f && gunChance
                == Config.FW_WAR_GUN_CHANCE.get() ? Adaptive.gunChance(war.power) : gunChance;
        // Short-circuit: with a gun chance of 0 or less, no mage attempt is made at all.
        boolean becameMage = gunChance > 0.0 && IronSpells.tryEquipWarMage(mob, faction);
        // An armed guard may become a war mage on its own.
        if (!becameMage && gunChance > 0.0 && mob instanceof ArmedGuard guard) {
            becameMage = guard.tryBecomeWarMage();
        }
        if (!becameMage && canCarryGun(mob, faction)
                && mob.getRandom().nextDouble() < adaptedGunChance
                && GunEquipper.equip(mob, level.registryAccess(), mob.getRandom())) {
            float dropChance = Config.EXTRA_DROP_CHANCE.get().floatValue();
            mob.setDropChance(EquipmentSlot.MAINHAND, dropChance);
            mob.setDropChance(EquipmentSlot.OFFHAND, dropChance);
        }
        // Every armed guard that is not a mage gets the fallback weapon, whether or not it got a
        // gun above. This needs gunChance > 0.
        if (!becameMage && gunChance > 0.0 && mob instanceof ArmedGuard guard) {
            guard.equipFallbackWeapon();
        }
        // Health, armor and toughness scale with the war's power.
        applyWarAttributes(mob, war);
        // Piglins and hoglins must not turn into zombified mobs mid-fight.
        if (mob instanceof AbstractPiglin piglin) {
            // Immunity is set before the mob is added, so it holds from the first tick.
            piglin.setImmuneToZombification(true);
        } else if (mob instanceof Hoglin hoglin) {
            hoglin.setImmuneToZombification(true);
        }
        if (beforeAdd != null) {
            beforeAdd.accept(mob);
        }
        if (Config.FW_NAMEPLATES.get()) {
            mob.setCustomName(Roles.nameplate(mob, faction, factionName(war, sideIndex)));
            mob.setCustomNameVisible(true);
        }
        // When the world refuses the mob, null is returned. The mob is then not counted or added
        // to the side, even though it already carries the war tag.
        return level.addFreshEntity(mob) ? mob : null;
    }

    /** Whether `mob` may receive a gun in a war of `faction`. */
    public static boolean canCarryGun(Mob mob, Faction faction) {
        // Guard villagers and native spell casters never get guns.
        if (GuardVillagers.isGuard(mob) || IronSpells.isNativeCaster(mob)) {
            return false;
        }
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType());
        // An armed guard carries a gun unless the faction forbids its type.
        if (mob instanceof ArmedGuard) {
            // Armed guards skip the AI_ENABLED and support checks; only an explicit false faction
            // rule disarms them.
            Boolean rule = faction == null ? null : faction.guns().get(id);
            return rule == null || rule;
        }
        if (!Config.AI_ENABLED.get()) {
            return false;
        }
        if (EntityListHandler.support(id) != EntityListHandler.Support.AI) {
            return false;
        }
        Boolean rule = faction == null ? null : faction.guns().get(id);
        if (rule != null) {
            return rule;
        }
        // Without a faction rule: extra entities and the usual armed vanilla mobs.
        return Config.isExtraEntity(mob.getType()) || mob instanceof Zombie
                || mob instanceof AbstractSkeleton
                || (mob instanceof AbstractIllager && !(mob instanceof SpellcasterIllager))
                || mob instanceof AbstractPiglin;
    }

    // --------------------------------------------------------------------------------------
    // Adaptive difficulty
    // --------------------------------------------------------------------------------------

    /**
     * Every 400 ticks, for a powered siege, hunt or caravan with an owner: recomputes the
     * power from the owner's adaptive score plus that of other players nearby. When it
     * dropped by more than one point, the war's power is lowered and the living members'
     * war modifiers are rescaled, keeping their health fraction. `war.power < 0` is never
     * touched.
     */
    private static void weakenIfGroupShrank(ServerLevel level, War war, long now) {
        if (war.power < 0f || !Adaptive.enabled() || !Config.FW_ADAPTIVE_WEAKEN.get()
                || now - war.lastPowerCheck < 400 || !(war.isSiege() || war.isHunt() || war.isCaravan())
                || war.owner == null) {
            return;
        }
        // The check time moves forward before the leader lookup. A leader who is offline or in
        // another level delays the next try by a full 400 ticks.
        war.lastPowerCheck = now;
        ServerPlayer leader = level.getServer().getPlayerList().getPlayer(war.owner);
        if (leader == null || leader.level() != level) {
            return;
        }
        // A siege measures the group around its center; other war types measure around the leader.
        Vec3 anchor = war.isSiege() && war.center != null ? Vec3.atCenterOf(war.center) : leader.position();
        double radius = Config.FW_ADAPTIVE_GROUP_RADIUS.get();
        double blended = Adaptive.score(leader).total();
        for (ServerPlayer other : level.players()) {
            if (other != leader && !other.isSpectator() && !other.isCreative() && other.isAlive()
                    && other.position().distanceToSqr(anchor) <= radius * radius) {
                blended += Adaptive.score(other).total();
            }
        }
        // The blended score is capped at FW_ADAPTIVE_MAX_SCORE before it is compared.
        float current = (float) Math.min(blended, Config.FW_ADAPTIVE_MAX_SCORE.get().intValue());
        // Power only goes down, and only when it drops by more than one point. At power 10, a
        // score of 9.5 changes nothing, while 8.9 lowers it to 8.9.
        if (current >= war.power - 1.0f) {
            return;
        }
        war.power = current;
        setDirty();
        for (int sideIndex = 0; sideIndex < war.sides.length; sideIndex++) {
            for (UUID memberId : war.side(sideIndex).members) {
                if (!(level.getEntity(memberId) instanceof Mob mob) || !mob.isAlive()) {
                    continue;
                }
                AttributeInstance health = mob.getAttribute(Attributes.MAX_HEALTH);
                // addModifier skips a zero amount, so a mob spawned while its health bonus was 0
                // has no war health modifier. Such mobs are never rescaled here.
                if (health == null || !Modifiers.has(health, WAR_HEALTH_ID)) {
                    continue;
                }
                // Keep the same fraction of health across the new maximum.
                float ratio = mob.getHealth() / Math.max(1.0f, mob.getMaxHealth());
                replaceModifier(mob, Attributes.MAX_HEALTH, WAR_HEALTH_ID,
                        Adaptive.bonusHealth(war.power, Adaptive.isLarge(mob)));
                replaceModifier(mob, Attributes.ARMOR, WAR_ARMOR_ID, Adaptive.bonusArmor(war.power));
                replaceModifier(mob, Attributes.ARMOR_TOUGHNESS, WAR_TOUGHNESS_ID,
                        Adaptive.bonusToughness(war.power));
                // The health is at least 1, so lowering the power never kills a member.
                mob.setHealth(Math.max(1.0f, ratio * mob.getMaxHealth()));
            }
        }
    }

    /** Replaces (or drops, amount 0) one named modifier, the rescaling primitive. */
    private static void replaceModifier(Mob mob, Holder<Attribute> attribute,
            ResourceLocation id, double amount) {
        AttributeInstance instance = mob.getAttribute(attribute);
        if (instance == null) {
            return;
        }
        // Unlike addModifier, an amount of 0 here removes an existing modifier. This is how
        // rescaling to a zero bonus takes the old bonus off.
        Modifiers.remove(instance, id);
        if (amount != 0.0) {
            Modifiers.addPermanent(instance, id, amount, Modifiers.Op.ADD);
        }
    }

    /** The power-scaled durability: health, armor and toughness for the war's power. */
    private static void applyWarAttributes(Mob mob, War war) {
        addModifier(mob, Attributes.MAX_HEALTH, WAR_HEALTH_ID,
                Adaptive.bonusHealth(war.power, Adaptive.isLarge(mob)));
        addModifier(mob, Attributes.ARMOR, WAR_ARMOR_ID, Adaptive.bonusArmor(war.power));
        addModifier(mob, Attributes.ARMOR_TOUGHNESS, WAR_TOUGHNESS_ID,
                Adaptive.bonusToughness(war.power));
        mob.setHealth(mob.getMaxHealth());
    }

    static void addModifier(Mob mob, Holder<Attribute> attribute, ResourceLocation id, double amount) {
        AttributeInstance instance = mob.getAttribute(attribute);
        // A zero amount returns before the removal, so an older modifier with this id is left in
        // place.
        if (instance == null || amount == 0.0) {
            return;
        }
        Modifiers.remove(instance, id);
        Modifiers.addPermanent(instance, id, amount, Modifiers.Op.ADD);
    }

    /** Sets the instance VALUE to `total` via an ADD modifier of the difference. */
    static void setTotal(Mob mob, Holder<Attribute> attribute, ResourceLocation id, double total) {
        AttributeInstance instance = mob.getAttribute(attribute);
        if (instance == null) {
            return;
        }
        // The own modifier is removed first, so getValue() reads the value without it. Example: a
        // value of 20 and a total of 30 gives a +10 modifier.
        Modifiers.remove(instance, id);
        double difference = total - instance.getValue();
        if (difference != 0.0) {
            Modifiers.addPermanent(instance, id, difference, Modifiers.Op.ADD);
        }
    }

    /** Weighted random pick from the faction list. `totalSpawnWeight()` is > 0. */
    static Faction.SpawnEntry pick(Faction faction, RandomSource random) {
        // The roll is in [0, total). With weights 3 and 1 the total is 4: rolls 0 to 2 pick the
        // first entry and 3 picks the second. Callers must make sure the total is above 0, because
        // nextInt rejects 0.
        int roll = random.nextInt(faction.totalSpawnWeight());
        for (Faction.SpawnEntry entry : faction.spawns()) {
            roll -= entry.weight();
            if (roll < 0) {
                return entry;
            }
        }
        // This line is reached only if the entry weights do not add up to totalSpawnWeight().
        return faction.spawns().get(0);
    }

    /**
     * The gathering points of `count` members around `anchor`. With a single squad
     * (`FW_SQUAD_SIZE` members each), or when `anchor` is closer than 4 blocks to
     * `lookAt`, that is just the anchor point. Otherwise the squads are spread along an
     * arc around `lookAt` through the anchor, at most `FW_SPREAD_WIDTH` blocks long,
     * with some random jitter in angle and distance. Points whose chunk is not loaded
     * are dropped; there is always at least one (the anchor point itself).
     */
    static List<Vec3> squadAnchors(ServerLevel level, Vec3 anchor, Vec3 lookAt, int count) {
        int squadSize = Math.max(1, Config.FW_SQUAD_SIZE.get());
        // This is ceiling division: 10 members in squads of 4 give 3 squads.
        int squadCount = Math.max(1, (count + squadSize - 1) / squadSize);
        List<Vec3> points = new ArrayList<>();
        double dx = anchor.x - lookAt.x;
        double dz = anchor.z - lookAt.z;
        double gap = Math.sqrt(dx * dx + dz * dz);
        if (squadCount == 1 || gap < 4.0) {
            points.add(anchor);
            return points;
        }
        double facing = Math.atan2(dz, dx); // direction from lookAt to the anchor
        // The angle in radians is arc length divided by radius, so the arc is about
        // FW_SPREAD_WIDTH blocks long. It is capped at a half circle. Example: a width of 30 at a
        // gap of 20 gives 1.5 radians.
        double spread = Math.min(Math.PI, Config.FW_SPREAD_WIDTH.get() / gap);
        RandomSource random = level.getRandom();
        for (int i = 0; i < squadCount; i++) {
            double fraction = squadCount == 1 ? 0.5 : (double) i / (squadCount - 1);
            // The fraction 0 to 1 spreads the squads evenly from -spread/2 to +spread/2 around the
            // facing angle, plus about ±0.05 radians of jitter.
            double angle = facing + (fraction - 0.5) * spread + (random.nextDouble() - 0.5) * 0.1;
            // Up to 4 blocks of random depth either way.
            double range = gap + (random.nextDouble() - 0.5) * 8.0;
            // Only x and z count here; findSpawnPos later takes the height from the surface of the
            // column.
            Vec3 point = new Vec3(lookAt.x + Math.cos(angle) * range, anchor.y,
                    lookAt.z + Math.sin(angle) * range);
            if (level.isLoaded(BlockPos.containing(point))) {
                points.add(point);
            }
        }
        if (points.isEmpty()) {
            points.add(anchor);
        }
        return points;
    }

    /**
     * Find a spawn position for a mob around `anchor`: a sturdy, dry floor with no fluid
     * at the position and room for the mob's box. Null when nothing could be found within
     * `SPAWN_ATTEMPTS` tries.
     */
    public static BlockPos findSpawnPos(ServerLevel level, EntityType<?> type, Vec3 anchor,
            RandomSource random) {
        return findSpawnPos(level, type, anchor, random, List.of());
    }

    /** Like {@link #findSpawnPos(ServerLevel, EntityType, Vec3, RandomSource)} but keeps members at least 3 blocks from the `taken` positions. */
    static BlockPos findSpawnPos(ServerLevel level, EntityType<?> type, Vec3 anchor, RandomSource random,
            List<BlockPos> taken) {
        for (int attempt = 0; attempt < SPAWN_ATTEMPTS; attempt++) {
            // nextInt(11) - 5 gives offsets from -5 to 5, an 11 by 11 square around the anchor.
            int x = Mth.floor(anchor.x) + random.nextInt(SPAWN_RADIUS * 2 + 1) - SPAWN_RADIUS;
            int z = Mth.floor(anchor.z) + random.nextInt(SPAWN_RADIUS * 2 + 1) - SPAWN_RADIUS;
            // A rejected column still uses up one of the SPAWN_ATTEMPTS tries.
            if (tooClose(x, z, taken)) {
                continue;
            }
            BlockPos pos = surface(level, x, z);
            // A sturdy floor without fluid, no fluid at the position, and room for the mob.
            BlockPos below = pos.below();
            BlockState floor = level.getBlockState(below);
            if (floor.getFluidState().isEmpty()
                    && floor.isFaceSturdy(level, below, Direction.UP)
                    && level.getFluidState(pos).isEmpty()
                    && level.noCollision(Compat.spawnBox(type, x + 0.5, pos.getY(), z + 0.5))) {
                return pos;
            }
        }
        return null;
    }

    private static boolean tooClose(int x, int z, List<BlockPos> taken) {
        for (BlockPos other : taken) {
            int dx = other.getX() - x;
            int dz = other.getZ() - z;
            // The check is strict and horizontal. Offsets (3, 0) are allowed, while (2, 2), with a
            // squared distance of 8, are too close.
            if (dx * dx + dz * dz < MIN_SPACING_SQR) {
                return true;
            }
        }
        return false;
    }

    /** The free block above the highest motion-blocking, non-leaf block of the column. */
    static BlockPos surface(ServerLevel level, int x, int z) {
        // The heightmap gives the first free y above the top motion-blocking, non-leaf block.
        return new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
    }

    static float yawTowards(Vec3 from, Vec3 to) {
        // Minecraft yaw 0 faces +z, while atan2 measures from +x, hence the -90. Example: a target
        // straight along +z gives atan2 = 90 degrees, so the yaw is 0.
        return (float) (Mth.atan2(to.z - from.z, to.x - from.x) * (180.0 / Math.PI)) - 90.0f;
    }

    // --------------------------------------------------------------------------------------
    // Stopping a war
    // --------------------------------------------------------------------------------------

    /** Stop by id, or all when no id is given. Returns how many were stopped. */
    public static int stop(MinecraftServer server, Integer id) {
        WarData data = data();
        if (data == null) {
            return 0;
        }
        int stopped = 0;
        // The list is copied because remove() changes data.all() during the loop.
        for (War war : new ArrayList<>(data.all())) {
            if (id != null && war.id != id) {
                continue;
            }
            ServerLevel level = server.getLevel(war.dimension);
            if (level != null) {
                String what = war.isSiege() ? "The siege by "
                        : war.isHunt() ? "The hunt by "
                        : war.isCaravan() ? "The caravan of " : "The battle between ";
                MutableComponent message = Component.literal("\u2694 " + what).withStyle(ChatFormatting.GRAY)
                        .append(factionName(war, (war.isSiege() || war.isHunt()) ? 1 : 0));
                if (!war.isSiege() && !war.isHunt() && !war.isCaravan()) {
                    message.append(Component.literal(" and ").withStyle(ChatFormatting.GRAY))
                            .append(factionName(war, 1));
                }
                chat(level, war, message.append(Component.literal(" was called off.").withStyle(ChatFormatting.GRAY)));
                discardMembers(level, war);
                // `true` forces the restore, since the record is removed right after.
                WorldRestore.restore(level, war, true);
            }
            // The record is removed even when the war's dimension is not loaded; members there are
            // then not discarded.
            remove(war);
            stopped++;
        }
        return stopped;
    }

    private static void remove(War war) {
        SiegeManager.onRemoved(war);
        CaravanManager.removeBossBar(war);
        WarData data = data();
        if (data != null) {
            data.remove(war.id);
        }
    }

    private static void discardMembers(ServerLevel level, War war) {
        // Engineers and cargo are discarded along with the side members.
        List<UUID> all = new ArrayList<>(war.engineers);
        all.addAll(war.cargo);
        for (War.Side side : war.sides) {
            all.addAll(side.members);
        }
        // What the members shot goes with them, so nothing they fired lands after the war.
        List<Entity> shots = new ArrayList<>();
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof Projectile shot && shot.getOwner() != null && all.contains(shot.getOwner().getUUID())) shots.add(shot);
        }
        shots.forEach(Entity::discard);
        for (UUID uuid : all) {
            Entity entity = level.getEntity(uuid);
            if (entity != null) {
                entity.discard();
            }
        }
    }

    // --------------------------------------------------------------------------------------
    // Tick
    // --------------------------------------------------------------------------------------

    public static void tick(MinecraftServer server) {
        WarData data = data();
        if (data == null) {
            return;
        }
        long now = now(server);

        // Temporary caravan chests are ticked even when no war is left.
        if (!data.tempChests().isEmpty()) {
            CaravanManager.tickTempChests(server, data, now);
        }
        if (data.all().isEmpty()) {
            return;
        }
        Surrender.tick(server, now);

        // The list is copied because finishing or removing a war changes data.all() while the loop
        // runs.
        for (War war : new ArrayList<>(data.all())) {
            ServerLevel level = server.getLevel(war.dimension);
            if (level == null) {
                continue;
            }

            if (war.isRunning()) {
                weakenIfGroupShrank(level, war, now);
                updateNameplates(level, war);
                tickPending(level, war);
                tickSupply(level, war, now);
                if (war.isSiege()) {
                    SiegeManager.tick(level, war, now);
                } else if (war.isHunt()) {
                    HuntManager.tick(level, war, now);
                } else if (war.isCaravan()) {
                    CaravanManager.tick(level, war, now);
                } else {
                    tickBattle(level, war, now);
                }
            } else {
                // Ended sieges, hunts and caravans all go through SiegeManager's fleeing tick.
                if (war.isSiege() || war.isHunt() || war.isCaravan()) {
                    SiegeManager.tickFleeing(level, war, now);
                }
                tickEnded(level, war, now);
            }
        }
    }

    /** After the war, remove what is still on the field, restore the map later, and remove the record at the end. */
    private static void tickEnded(ServerLevel level, War war, long now) {
        long since = now - war.endTick;
        // A caravan uses its own timers: the longer of cleanup and cargo time when side 1
        // won, otherwise the arrival time.
        long cleanup;
        if (war.isCaravan()) {
            cleanup = war.winner == 1
                    ? Math.max(Config.FW_WAR_CLEANUP_SECONDS.get(), Config.FW_CARAVAN_CARGO_SECONDS.get())
                    : Config.FW_CARAVAN_ARRIVAL_SECONDS.get();
        } else {
            cleanup = Config.FW_WAR_CLEANUP_SECONDS.get();
        }
        // Example: a cleanup of 60 seconds means members are discarded once more than 1200 ticks
        // have passed since the end.
        boolean cleaned = since > cleanup * 20L;
        if (cleaned) {
            if (war.isCaravan()) {
                CaravanManager.onDeparted(level, war);
            }
            discardMembers(level, war);
        }
        // With nothing to restore the war counts as restored, so only the cleanup timer holds the
        // record.
        boolean restored = true;
        if (!war.restore.isEmpty() && since > Config.FW_RESTORE_DELAY.get() * 20L) {
            // A minute after the delay, the restore is forced.
            restored = WorldRestore.restore(level, war, since > (Config.FW_RESTORE_DELAY.get() + 60L) * 20L);
        } else if (!war.restore.isEmpty()) {
            restored = false;
        }
        // The record stays until both the cleanup and the restore are done.
        if (cleaned && restored) {
            remove(war);
        }
    }

    /** Battle over, when one side is wiped out or the match exceeds its timeout. */
    private static void tickBattle(ServerLevel level, War war, long now) {
        boolean attackerGone = defeated(war.sides[0]);
        boolean defenderGone = defeated(war.sides[1]);
        if (attackerGone || defenderGone) {
            // Both sides gone at once means no winner (-1). If side 0 is gone, side 1 wins.
            finish(level, war, attackerGone && defenderGone ? -1
                    : attackerGone ? 1 : 0, now);
        } else if (now - war.startTick > Config.FW_WAR_MAX_SECONDS.get() * 20L) {
            finish(level, war, -1, now);
        }
    }

    /** Refreshes the nameplates of living members whose nameplate text changed. */
    private static void updateNameplates(ServerLevel level, War war) {
        if (!Config.FW_NAMEPLATES.get()) {
            return;
        }
        for (int sideIndex = 0; sideIndex < 2; sideIndex++) {
            War.Side side = war.side(sideIndex);
            Faction faction = FactionRegistry.get(side.faction);
            for (UUID memberId : side.members) {
                if (!(level.getEntity(memberId) instanceof Mob mob) || !mob.isAlive()) {
                    continue;
                }
                Component name = Roles.nameplate(mob, faction, factionName(war, sideIndex));
                // The name is set only when the text changed, so unchanged nameplates are not set
                // again every tick.
                if (!name.equals(mob.getCustomName())) {
                    mob.setCustomName(name);
                    mob.setCustomNameVisible(true);
                }
            }
        }
    }

    // --------------------------------------------------------------------------------------
    // Results
    // --------------------------------------------------------------------------------------

    /**
     * Ends a running war: records the end and winner (-1 for none), drops pending members,
     * then hands over to the siege, hunt or caravan manager, or announces the battle result.
     */
    static void finish(ServerLevel level, War war, int winner, long now) {
        // Calling this again on an ended war does nothing, so several end conditions may fire in
        // one tick.
        if (!war.isRunning()) {
            return;
        }
        war.endTick = now;
        war.winner = winner;
        // Pending members are cleared so nothing more is released after the end.
        war.sides[0].pending = 0;
        war.sides[1].pending = 0;
        setDirty();
        if (war.isSiege()) {
            SiegeManager.onFinish(level, war);
            return;
        }
        if (war.isHunt()) {
            HuntManager.onFinish(level, war);
            return;
        }
        if (war.isCaravan()) {
            CaravanManager.onFinish(level, war);
            return;
        }

        Vec3 fight = Vec3.atCenterOf(war.center);
        if (winner == -1) {
            Notices.send(level, fight, null, Notices.Kind.FACTION_WAR,
                    Component.literal("Battle over").withStyle(ChatFormatting.GRAY),
                    player -> factionName(war, 0)
                            .append(Component.literal(" and ").withStyle(ChatFormatting.GRAY))
                            .append(factionName(war, 1))
                            .append(Component.literal(" - no winner").withStyle(ChatFormatting.GRAY)),
                    false);
            return;
        }
        War.Side winnerSide = war.side(winner);
        Notices.send(level, fight, null, Notices.Kind.FACTION_WAR,
                factionName(war, winner).append(Component.literal(" won").withStyle(ChatFormatting.GOLD)),
                player -> Component.literal("against ").withStyle(ChatFormatting.GRAY)
                        .append(factionName(war, 1 - winner))
                        .append(Component.literal(" (" + winnerSide.members.size() + " of " + winnerSide.initial
                                + " survived)").withStyle(ChatFormatting.GRAY)),
                false);
    }

    // --------------------------------------------------------------------------------------
    // Events
    // --------------------------------------------------------------------------------------

    public static void onMemberDeath(LivingEntity entity, WarMember member) {
        WarData data = data();
        War war = data == null ? null : data.get(member.war());
        if (war == null) {
            return;
        }
        War.Side side = war.side(member.side());
        // A loss is counted only if the UUID was still listed, so a second death event for the
        // same mob adds nothing.
        if (side.members.remove(entity.getUUID())) {
            side.losses++;
            data.setDirty();
        }
        // Fleeing state is cleared before the caravan hand-off, so it is cleared for caravans too.
        war.fleeing.remove(entity.getUUID());
        // Caravan deaths are handled entirely by the caravan manager.
        if (war.isCaravan() && entity.level() instanceof ServerLevel level) {
            CaravanManager.onMemberDeath(level, war, entity);
            return;
        }
        // A fallen engineer is disarmed; in a running siege the siege is told and the
        // owner gets a radio message.
        if (war.engineers.remove(entity.getUUID())) {
            Breach.disarm(entity);
            data.setDirty();
            if (war.isSiege() && war.isRunning() && entity.level() instanceof ServerLevel level) {
                SiegeManager.engineerLost(level, war);
                Notices.radio(level, Vec3.atCenterOf(war.center), war.owner, "Sapper down! Good shot!");
            }
            return;
        }
        if (war.isSiege() && war.isRunning() && entity.level() instanceof ServerLevel level) {
            SiegeManager.onMemberDeath(level, war, entity);
        }
    }

    /**
     * A player attacked a member of a running war: the surrender tracking is told, and the
     * member's side now treats the player as hostile. Players other than the owner are
     * told so the first time.
     */
    public static void onPlayerAttack(ServerPlayer player, WarMember member) {
        WarData data = data();
        War war = data == null ? null : data.get(member.war());
        if (war == null || !war.isRunning()) {
            return;
        }
        Surrender.onPlayerHit(player, now(player.server));
        War.Side side = war.side(member.side());
        // add() returns true only the first time, so the player is messaged only once per side.
        if (side.hostilePlayers.add(player.getUUID())) {
            data.setDirty();
            if (!player.getUUID().equals(war.owner)) {
                player.sendSystemMessage(Component.literal("You attacked the ").withStyle(ChatFormatting.RED)
                        .append(factionName(war, member.side()))
                        .append(Component.literal(". They now treat you as an enemy.").withStyle(ChatFormatting.RED)));
            }
        }
    }

    /** Name of a side for announcements and nameplates. */
    public static MutableComponent factionName(War war, int side) {
        War.Side warSide = war.side(side);
        if ((war.isSiege() || war.isHunt()) && side == 0) {
            // With no owner name, a generic label is used for the owner's side.
            return Component.literal(war.ownerName.isEmpty()
                    ? (war.isHunt() ? "Prey" : "Defenders") : war.ownerName)
                    .withStyle(ChatFormatting.AQUA);
        }
        // For bandit caravans, side 1 is labelled as bandits before any faction lookup.
        if (side == 1 && CaravanManager.isBandit(war)) {
            return Component.literal("Bandits").withStyle(ChatFormatting.RED);
        }
        Faction faction = FactionRegistry.get(warSide.faction);
        return faction != null ? faction.displayName()
                : Component.literal(warSide.faction).withStyle(ChatFormatting.GRAY);
    }

    /** Sends a chat message to every player in notice range of the war and to its owner. */
    static void chat(ServerLevel level, War war, Component message) {
        Vec3 center = Vec3.atCenterOf(war.center);
        for (ServerPlayer player : level.players()) {
            // Only players in this level are checked, so an owner in another dimension gets no
            // message.
            if (!Notices.isInRange(player, center) && !player.getUUID().equals(war.owner)) {
                continue;
            }
            player.sendSystemMessage(message);
        }
    }

    /** Distance in blocks and compass direction from `position` to `target`, e.g. "120 blocks north". */
    public static String distanceText(Vec3 position, BlockPos target) {
        // This is the straight-line 3D distance, so height differences count too.
        long blocks = Math.round(Math.sqrt(position.distanceToSqr(Vec3.atCenterOf(target))));
        return blocks + " blocks " + direction(position, target);
    }

    /** Compass direction from `from` to `to` (horizontal, 8 points). */
    public static String direction(Vec3 from, BlockPos to) {
        double dx = to.getX() + 0.5 - from.x;
        double dz = to.getZ() + 0.5 - from.z;
        // Angle clockwise from north (negative z).
        double angle = Math.toDegrees(Math.atan2(dx, -dz));
        // floorMod maps negative angles onto the table. -90 degrees rounds to -2, which becomes
        // sector 6, "west"; -180 becomes 4, "south".
        int sector = Math.floorMod((int) Math.round(angle / 45.0), 8);
        return new String[] {"north", "north-east", "east", "south-east",
                "south", "south-west", "west", "north-west"}[sector];
    }
}
