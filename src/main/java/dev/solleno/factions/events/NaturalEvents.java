package dev.solleno.factions.events;

import dev.solleno.Config;
import dev.solleno.diplomacy.Reputation;
import dev.solleno.factions.Adaptive;
import dev.solleno.factions.CaravanManager;
import dev.solleno.factions.Faction;
import dev.solleno.factions.FactionPick;
import dev.solleno.factions.FactionRegistry;
import dev.solleno.factions.Factions;
import dev.solleno.factions.HuntManager;
import dev.solleno.factions.SiegeManager;
import dev.solleno.factions.War;
import dev.solleno.factions.WarManager;
import dev.solleno.teams.Teams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Natural faction events: hunts, ambushes, sieges, battles between two factions
 * and caravans. Every player periodically rolls for one.
 */
public final class NaturalEvents {

    /** Placement attempts per spot search. */
    private static final int SPOT_ATTEMPTS = 24;

    public enum Kind { BATTLE, HUNT, AMBUSH, SIEGE, CARAVAN }

    /** Per player: when we check the next time. */
    private static final Map<UUID, Long> NEXT_CHECK = new HashMap<>();
    /** Per player: server time of the last natural war, for the cooldown. */
    private static final Map<UUID, Long> LAST_EVENT = new HashMap<>();
    /** Per running war: server time when a player was last nearby. */
    private static final Map<Integer, Long> LAST_PLAYER_NEAR = new HashMap<>();

    private NaturalEvents() {
    }

    /** Delete all server-local state. */
    public static void reset() {
        NEXT_CHECK.clear();
        LAST_EVENT.clear();
        LAST_PLAYER_NEAR.clear();
    }

    static Config.EventSettings settings(Kind kind) {
        return switch (kind) {
            case BATTLE -> Config.FW_EVENT_BATTLE;
            case HUNT -> Config.FW_EVENT_HUNT;
            case AMBUSH -> Config.FW_EVENT_AMBUSH;
            case SIEGE -> Config.FW_EVENT_SIEGE;
            case CARAVAN -> Config.FW_EVENT_CARAVAN;
        };
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // Runs every 20th tick, about once a second at normal tick rate.
        if (server.getTickCount() % 20 != 0 || !Factions.enabled()) return;
        long now = server.overworld().getGameTime();
        // Runs before the enabled check so wars already running are still closed when events are
        // switched off.
        tickAbandoned(server, now);
        if (!Config.FW_EVENTS_ENABLED.get()) return;

        // Config value is in seconds; for example 300 becomes 6000 ticks.
        long interval = Config.FW_EVENTS_INTERVAL.get() * 20L;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            Long due = NEXT_CHECK.get(player.getUUID());
            if (due == null) {
                // First time this player is seen: don't start an event right away.
                NEXT_CHECK.put(player.getUUID(), now + interval);
                continue;
            }
            if (now < due) continue;
            // The next check is scheduled before the eligibility and cooldown checks, so a skipped
            // player waits a full interval again.
            NEXT_CHECK.put(player.getUUID(), now + interval);
            if (!eligible(player) || activeNatural() >= Config.FW_EVENTS_MAX_ACTIVE.get()) continue;
            Long last = LAST_EVENT.get(player.getUUID());
            // Cooldown is in minutes; for example 10 is 12000 ticks.
            if (last != null && now - last < Config.FW_EVENTS_COOLDOWN.get() * 1200L) continue;

            List<Kind> order = new ArrayList<>(List.of(Kind.values()));
            // Random order of kinds per roll; the first kind that passes its chance and actually
            // starts wins, and a kind that fails to start lets the next one try.
            Collections.shuffle(order, new Random(player.getRandom().nextLong()));
            float power = Adaptive.powerFor(player);
            for (Kind kind : order) {
                Config.EventSettings settings = settings(kind);
                if (!settings.enabled.get()) continue;
                if (player.getRandom().nextDouble() >= settings.chance.get()) continue;
                // Gear below this event's minimum; a negative score never blocks.
                if (power >= 0 && power < settings.minGearScore.get()) continue;
                if (start(kind, player, false).war() != null) { // not forced: night-only caravans wait for night
                    // Cooldown starts only on a successful start.
                    LAST_EVENT.put(player.getUUID(), now);
                    break;
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // LAST_EVENT is kept, so the cooldown survives a relog; NEXT_CHECK is dropped, so a
        // rejoining player waits a full interval.
        if (event.getEntity() instanceof ServerPlayer player) NEXT_CHECK.remove(player.getUUID());
    }

    private static boolean eligible(ServerPlayer player) {
        if (player.isSpectator()) return false;
        if (Config.FW_EVENTS_SKIP_CREATIVE.get() && player.isCreative()) return false;
        if (player.isDeadOrDying()) return false;
        if (!Config.FW_EVENTS_DIMENSIONS.get().stream()
                .anyMatch(player.level().dimension().location().toString()::equals)) return false;
        return true;
    }

    /**
     * Counts every running natural war, hunts included, against the configured maximum.
     */
    private static int activeNatural() {
        int count = 0;
        for (War war : WarManager.all()) if (war.natural && war.isRunning()) count++;
        return count;
    }

    /** Closes natural wars nobody has seen for a while. */
    private static void tickAbandoned(MinecraftServer server, long now) {
        double despawnDistance = Config.FW_EVENTS_DESPAWN_DISTANCE.get();
        // Iterates a copy because WarManager.stop changes the war list.
        for (War war : new ArrayList<>(WarManager.all())) {
            // Hunts are never closed here; their entries and those of finished or non-natural wars
            // are dropped.
            if (!war.natural || !war.isRunning() || war.isHunt()) {
                LAST_PLAYER_NEAR.remove(war.id);
                continue;
            }
            ServerLevel level = server.getLevel(war.dimension);
            // A caravan moves, so its current position is watched instead of the war center.
            BlockPos watch = war.isCaravan() ? CaravanManager.position(war) : war.center;
            boolean nearby = level != null && level.getNearestPlayer(
                    watch.getX() + 0.5, watch.getY(), watch.getZ() + 0.5, despawnDistance, false) != null;
            if (nearby) {
                LAST_PLAYER_NEAR.put(war.id, now);
            } else if (now - LAST_PLAYER_NEAR.computeIfAbsent(war.id, id -> now) > 1200L) {
                LAST_PLAYER_NEAR.remove(war.id);
                WarManager.stop(server, war.id);
            }
        }
    }

    // ---- Starting an event ----

    /** Starts a forced event near the player: caravans ignore their night restriction. */
    public static WarManager.StartResult start(Kind kind, ServerPlayer player) {
        return start(kind, player, true);
    }

    /** Starts an event; unforced caravan starts skip night-only caravans during the day. */
    public static WarManager.StartResult start(Kind kind, ServerPlayer player, boolean forced) {
        ServerLevel level = player.serverLevel();
        float power = Adaptive.powerFor(player);
        // Sieges and battles may start while the player stands in a base; hunts, ambushes and
        // caravans may not.
        if (kind != Kind.SIEGE && Bases.isProtected(level, player.blockPosition()) && kind != Kind.BATTLE) {
            return WarManager.StartResult.fail("You are inside a base: " + Bases.describe(level, player.blockPosition()) + ".");
        }
        return switch (kind) {
            case BATTLE -> startBattle(level, player, power);
            case HUNT -> startHunt(level, player, War.Type.HUNT, Config.FW_EVENT_HUNT, power);
            case AMBUSH -> startHunt(level, player, War.Type.AMBUSH, Config.FW_EVENT_AMBUSH, power);
            case SIEGE -> startSiege(level, player, power);
            case CARAVAN -> startCaravan(level, player, power, forced);
        };
    }

    /** The front between two hostile factions, split down the middle of a patch of land nearby. */
    private static WarManager.StartResult startBattle(ServerLevel level, ServerPlayer player, float power) {
        Config.EventSettings settings = Config.FW_EVENT_BATTLE;
        Faction[] pair = pickHostilePair(settings.factions.get(), player.getRandom());
        if (pair == null) {
            return WarManager.StartResult.fail("No two hostile factions with spawnable mobs (battle factions list).");
        }
        // Each army spawns half the gap from the center; a gap of 40 puts them 20 blocks either
        // side.
        double half = Config.FW_WAR_SIDE_GAP.get() / 2.0;
        // Either side of a spot may be unusable (fluid, base, players) – resample instead of giving up.
        for (int attempt = 0; attempt < SPOT_ATTEMPTS; attempt++) {
            Vec3 center = findSpot(level, player, settings.minDistance.get(),
                    settings.maxDistance.get(), false, Config.FW_EVENTS_MIN_FROM_PLAYERS.get());
            // findSpot already tried SPOT_ATTEMPTS samples, so null means further tries are
            // unlikely to help.
            if (center == null) break;
            double angle = player.getRandom().nextDouble() * Math.PI * 2.0;
            Vec3 facing = new Vec3(Math.cos(angle), 0, Math.sin(angle));
            // Perpendicular to facing in the horizontal plane, so the two spawns sit on a line
            // across the front.
            Vec3 right = new Vec3(-facing.z, 0, facing.x);
            Vec3 attackerSpawn = center.add(right.scale(half));
            Vec3 defenderSpawn = center.subtract(right.scale(half));
            // No player is ignored here, so the spawns must be clear of the starting player as
            // well.
            if (usable(level, attackerSpawn, null, Config.FW_EVENTS_MIN_FROM_PLAYERS.get())
                    && usable(level, defenderSpawn, null, Config.FW_EVENTS_MIN_FROM_PLAYERS.get())) {
                return WarManager.startAt(level, center, facing,
                        pair[0], pair[1], settings.size.get(), player.getUUID(), true, power);
            }
        }
        return WarManager.StartResult.fail("No free spot for a battle "
                + "(loaded, outside bases, away from players).");
    }

    /** A hunt or ambush: one faction goes after a player. */
    private static WarManager.StartResult startHunt(ServerLevel level, ServerPlayer player,
                                                    War.Type type, Config.EventSettings settings, float power) {
        Faction hunters = pickHunters(settings.factions.get(), player);
        if (hunters == null) {
            return WarManager.StartResult.fail("No faction with spawnable mobs in the factions list of this event.");
        }
        boolean ambush = type == War.Type.AMBUSH;
        // Ambush: the spot lies behind the player's back.
        Vec3 anchor = findSpot(level, player, settings.minDistance.get(), settings.maxDistance.get(),
                ambush, Config.FW_EVENTS_MIN_FROM_PLAYERS.get());
        if (anchor == null) {
            return WarManager.StartResult.fail("No free spot for the " + (ambush ? "ambush" : "hunt")
                    + " (loaded, outside bases, away from other players).");
        }
        return HuntManager.start(player, hunters, type, anchor, settings.size.get(), power);
    }

    /** Siege of the player's home base; only starts while the player is at it. */
    private static WarManager.StartResult startSiege(ServerLevel level, ServerPlayer player, float power) {
        GlobalPos base = Bases.home(player);
        if (base == null || base.dimension() != level.dimension()) {
            return WarManager.StartResult.fail("You have no base here: use /base set, or stand in your team's FTB Chunks claim.");
        }
        double radius = Config.FW_BASE_RADIUS.get();
        // Squared distances avoid a square root; a radius of 32 allows up to 1024.
        if (player.blockPosition().distSqr(base.pos()) > radius * radius) {
            return WarManager.StartResult.fail("Natural sieges only start while you are at your base.");
        }
        for (War war : WarManager.all()) {
            // Only one running siege per team side.
            if (war.isSiege() && war.isRunning() && Teams.sameSide(player.getUUID(), war.owner)) {
                return WarManager.StartResult.fail("You are already under siege (war #" + war.id + ").");
            }
        }
        Faction siegers = pickFaction(Config.FW_EVENT_SIEGE.factions.get(), player.getRandom());
        if (siegers == null) {
            return WarManager.StartResult.fail("No faction with spawnable mobs in the siege factions list.");
        }
        // The commander stands on a free spot near the base.
        BlockPos at = commanderSpot(level, base.pos());
        return SiegeManager.declareAt(level, player, siegers,
                at, player.getRandom().nextFloat() * 360f, true, power);
    }

    /** A caravan of one of the configured kinds, starting near the player. */
    private static WarManager.StartResult startCaravan(ServerLevel level, ServerPlayer player, float power, boolean forced) {
        Config.EventSettings settings = Config.FW_EVENT_CARAVAN;
        // Night caravans only travel at night unless forced: a config with only night caravans
        // makes no caravans by day.
        List<? extends String> allowedFactions = settings.factions.get();
        List<CaravanManager.Kind> candidates = new ArrayList<>();
        for (CaravanManager.Kind kind : CaravanManager.kinds()) {
            // An empty factions list allows every caravan kind.
            // Configured ids are matched in lower case, as in the other events' lists.
            if (!allowedFactions.isEmpty() && allowedFactions.stream()
                    .noneMatch(id -> id.toLowerCase(Locale.ROOT).equals(kind.faction()))) continue;
            if (FactionRegistry.get(kind.faction()) == null) continue; // faction not registered
            if (!forced && kind.night() && !level.isNight()) continue;
            candidates.add(kind);
        }
        if (candidates.isEmpty()) {
            return WarManager.StartResult.fail("No caravan can travel now "
                    + "(check [faction_wars.caravan] types; smugglers only travel at night).");
        }
        List<Faction> caravanFactions = new ArrayList<>();
        for (CaravanManager.Kind kind : candidates) {
            Faction faction = FactionRegistry.get(kind.faction());
            // Each faction is listed once even when several kinds share it, as the family weights
            // are taken over this list.
            if (!caravanFactions.contains(faction)) caravanFactions.add(faction);
        }
        CaravanManager.Kind kind = FactionPick.pick(candidates,
                candidate -> FactionPick.familyWeight(FactionRegistry.get(candidate.faction()), caravanFactions),
                player.getRandom());
        // Holds the most recent failure, so the caller sees why the last attempt failed.
        WarManager.StartResult last = WarManager.StartResult.fail(
                "No free spot for a caravan (loaded land, outside bases, away from players).");
        for (int attempt = 0; attempt < 6; attempt++) {
            Vec3 start = findSpot(level, player, settings.minDistance.get(),
                    settings.maxDistance.get(), false, Config.FW_EVENTS_MIN_FROM_PLAYERS.get());
            if (start == null) break; // no spot at all – more would be pointless
            last = CaravanManager.start(level, player, kind, start, power);
            if (last.war() != null) return last;
            // Start failed at this spot: try another one.
        }
        return last;
    }

    /** A free spot with solid ground below near the base for the siege commander; the base is the fallback. */
    private static BlockPos commanderSpot(ServerLevel level, BlockPos base) {
        // Tries up to three blocks above the base, within Manhattan distance 2 horizontally on
        // each layer.
        for (int dy = 0; dy <= 3; dy++) {
            for (BlockPos pos : BlockPos.withinManhattan(base.above(dy), 2, 0, 2)) {
                // Needs two free blocks for the body height and a solid block to stand on.
                if (level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()
                        && level.getBlockState(pos.above()).getCollisionShape(level, pos.above()).isEmpty()
                        && !level.getBlockState(pos.below()).getCollisionShape(level, pos.below()).isEmpty()) {
                    // withinManhattan hands out one reused mutable position, so it is copied
                    // before returning.
                    return pos.immutable();
                }
            }
        }
        return base;
    }

    // ---- Spot search ----

    /**
     * Finds a free patch of land at a random distance and direction. Loaded chunk, not in
     * a base, away from other players, no fluid. {@code behind} picks the rear arc.
     */
    public static Vec3 findSpot(ServerLevel level, ServerPlayer player, double minDist, double maxDist,
                                boolean behind, double minFromPlayers) {
        RandomSource random = player.getRandom();
        // Swapped bounds are tolerated.
        double min = Math.min(minDist, maxDist);
        double max = Math.max(minDist, maxDist);
        float yaw = player.getYRot();
        for (int attempt = 0; attempt < SPOT_ATTEMPTS; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            if (behind) {
                // Horizontal angle of the player's look direction, matching x = -sin(yaw), z =
                // cos(yaw).
                double lookAngle = Math.atan2(Mth.cos(yaw * Mth.DEG_TO_RAD), -Mth.sin(yaw * Mth.DEG_TO_RAD));
                // Roughly toward the back, with spread: an ambush mostly behind the player's back.
                angle = lookAngle + Math.toRadians(70.0 + random.nextDouble() * 220.0);
            }
            // Uniform distance between min and max; only the horizontal position is chosen here,
            // height comes from the surface.
            double distance = min + random.nextDouble() * (max - min);
            Vec3 candidate = player.position().add(
                    Math.cos(angle) * distance, 0, Math.sin(angle) * distance);
            // Ambushes ignore the target player's own proximity; otherwise the player counts too,
            // so distances below minFromPlayers never pass.
            if (usable(level, candidate, behind ? player : null, minFromPlayers)) {
                BlockPos ground = surface(level, candidate);
                // Snap to the block center horizontally.
                return new Vec3(ground.getX() + 0.5, ground.getY(), ground.getZ() + 0.5);
            }
        }
        return null;
    }

    private static boolean usable(ServerLevel level, Vec3 spot, ServerPlayer ignore, double minFromPlayers) {
        // Unloaded chunks are rejected before the heightmap is read.
        if (!level.isLoaded(BlockPos.containing(spot))) return false;
        BlockPos ground = surface(level, spot);
        // No fluid at or just below the surface.
        if (!level.getBlockState(ground.below()).getFluidState().isEmpty()
                || !level.getBlockState(ground).getFluidState().isEmpty()) return false;
        if (Bases.isProtected(level, ground)) return false; // never inside a base
        // Squared distances against squared limit; spectators never block a spot.
        double minSq = minFromPlayers * minFromPlayers;
        for (ServerPlayer other : level.players()) {
            if (other != ignore && !other.isSpectator()
                    && other.distanceToSqr(Vec3.atCenterOf(ground)) < minSq) return false;
        }
        return true;
    }

    /** The block above the highest motion-blocking block (leaves ignored) in this column. */
    private static BlockPos surface(ServerLevel level, Vec3 spot) {
        int x = Mth.floor(spot.x);
        int z = Mth.floor(spot.z);
        // The heightmap gives the first free y above the top block; over ground whose top block is
        // at y 63 this returns 64.
        int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        return new BlockPos(x, surfaceY, z);
    }

    // ---- Faction selection ----

    private static List<Faction> candidates(List<? extends String> ids) {
        List<Faction> result = new ArrayList<>();
        // An empty list means every registered faction that can spawn mobs.
        if (ids.isEmpty()) {
            for (String id : FactionRegistry.ids()) {
                Faction faction = FactionRegistry.get(id);
                if (faction != null && faction.totalSpawnWeight() > 0) result.add(faction);
            }
            return result;
        }
        for (String id : ids) {
            // Configured ids are matched in lower case.
            Faction faction = FactionRegistry.get(id.toLowerCase(Locale.ROOT));
            if (faction != null && faction.totalSpawnWeight() > 0) result.add(faction);
        }
        return result;
    }

    /** Picks one faction from {@code ids} (empty = all with a spawn pool). */
    private static Faction pickFaction(List<? extends String> ids, RandomSource random) {
        return FactionPick.pick(candidates(ids), random);
    }

    /**
     * The hunting faction, weighted by family cohesion then by the player's reputation per
     * faction (HATED ×4, HOSTILE ×2). Used by both hunt variants.
     */
    private static Faction pickHunters(List<? extends String> ids, ServerPlayer player) {
        List<Faction> candidates = candidates(ids);
        return FactionPick.pick(candidates, faction -> {
            Reputation.Tier tier = Reputation.enabled() ? Reputation.tier(player, faction) : Reputation.Tier.NEUTRAL;
            // Reputation off counts as neutral, weight factor 1.
            int repBias = tier == Reputation.Tier.HATED ? 4 : tier == Reputation.Tier.HOSTILE ? 2 : 1;
            return FactionPick.familyWeight(faction, candidates) * repBias;
        }, player.getRandom());
    }

    /**
     * Two armies for a pitched battle: a random pair where at least one side is hostile to the
     * other. Weighted by the family weight of both factions.
     */
    private static Faction[] pickHostilePair(List<? extends String> ids, RandomSource random) {
        List<Faction> pool = candidates(ids);
        List<Faction[]> pairs = new ArrayList<>();
        // Each unordered pair appears once, hostility in either direction qualifies.
        for (int i = 0; i < pool.size(); i++) {
            for (int j = i + 1; j < pool.size(); j++) {
                Faction a = pool.get(i);
                Faction b = pool.get(j);
                if (a.isHostileTo(b) || b.isHostileTo(a)) pairs.add(new Faction[]{a, b});
            }
        }
        return FactionPick.pick(pairs,
                pair -> FactionPick.familyWeight(pair[0], pool) * FactionPick.familyWeight(pair[1], pool),
                random);
    }

    /** Status line: when the next check comes, the cooldown and what is running. */
    public static String status(ServerPlayer player, long now) {
        Long due = NEXT_CHECK.get(player.getUUID());
        Long last = LAST_EVENT.get(player.getUUID());
        long cooldown = Config.FW_EVENTS_COOLDOWN.get() * 1200L;
        // Ticks shown as whole seconds; an overdue check shows 0 s.
        String nextCheck = due == null ? "soon" : Math.max(0, (due - now) / 20) + " s";
        String cd = last == null || now - last >= cooldown
                ? "ready" : (cooldown - (now - last)) / 20 + " s left";
        // The current gear score, which decides the events a roll can start.
        String gear = Adaptive.enabled()
                ? String.format(Locale.ROOT, ", gear score %.0f", Adaptive.powerFor(player)) : "";
        return "next check in " + nextCheck + ", cooldown " + cd
                + ", natural events running: " + activeNatural() + "/" + Config.FW_EVENTS_MAX_ACTIVE.get() + gear;
    }
}
