/*
 * Runs a caravan event as a War of type CARAVAN. start spawns the trader, guards and pack animals
 * on side 0, picks a raider faction for side 1, and stores the route, wave count and phase in
 * war.extra. tick, called once a second, walks the trader along a straight line through the phases
 * CHOICE, TRAVEL, COUNTDOWN and RAIDED, spawning a raider wave each time the trader reaches
 * next_wave. The war ends with side 0 when the route is covered after the last wave, with side 1
 * when the trader dies, and with -1 on timeout or when the trader disappears. The players' choices
 * in the "choices" compound decide hostility, rewards and reputation. BOSS_BARS and SHIELDED hold
 * unsaved runtime state that reset clears, and trades are read from caravan_trades.json on each
 * use.
 */
package dev.solleno.factions;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.solleno.Config;
import dev.solleno.SolleNo;
import dev.solleno.compat.GuardVillagers;
import dev.solleno.diplomacy.Reputation;
import dev.solleno.mercenary.MercContract;
import dev.solleno.mercenary.Mercenaries;
import dev.solleno.platform.Ids;
import dev.solleno.platform.Loot;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.Clearable;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

/**
 * Caravans ([faction_wars.caravan]): a trader with guards and pack animals travels along a
 * straight route past a player and is raided in waves on the way. Side 0 is the caravan, side 1
 * the raiders. Nearby players pick a side in the chat (/caravan). The trader IS the caravan; while he
 * lives he trades (caravan_trades.json) with players who are not Hostile to his faction.
 * The caravan's own state is kept in {@link War#extra}.
 */
public final class CaravanManager {

    /** Member roles, also shown on the nameplates. */
    static final String TRADER = "Trader", GUARD = "Guard", PACK = "Pack animal";
    /** The side choices of players (/caravan escort|raid|neutral). */
    public static final String ESCORT = "escort", RAID = "raid", NEUTRAL = "neutral";
    /** Phases: players choose, on the road, countdown before a wave, wave running. */
    private static final int CHOICE = 0, TRAVEL = 1, COUNTDOWN = 2, RAIDED = 3;

    /**
     * Fixed modifier id, so the trader's max health can be set to a total under the same id again.
     */
    private static final ResourceLocation TRADER_HEALTH_ID = Ids.of("solleno", "caravan_trader_health");
    /**
     * Modifier id for the extra max health of pack animals.
     */
    private static final ResourceLocation PACK_HEALTH_ID = Ids.of("solleno", "caravan_pack_health");

    /**
     * Keyed by war id; not saved, and rebuilt on the first tick that reaches updateBossBar.
     */
    private static final Map<Integer, ServerBossEvent> BOSS_BARS = new HashMap<>();
    /** Traders that are invisible and invulnerable right now. */
    private static final Set<UUID> SHIELDED = new HashSet<>();

    /**
     * Static helpers only; no instances.
     */
    private CaravanManager() {}

    /** One entry of [faction_wars.caravan] types. */
    public record Kind(String faction, ResourceLocation trader, ResourceLocation guard, ResourceLocation pack,
            boolean night) {}

    /**
     * Parses each types entry as faction;trader;guard;pack;time split on ';'. Entries with fewer
     * than five parts are skipped, and parts after the fifth are ignored.
     */
    public static List<Kind> kinds() {
        List<Kind> kinds = new ArrayList<>();
        for (String entry : Config.FW_CARAVAN_TYPES.get()) {
            String[] parts = entry.split(";");
            if (parts.length < 5) continue;
            // Each of the three mob ids must resolve through entity(), or the whole entry is
            // dropped.
            ResourceLocation trader = entity(parts[1]), guard = entity(parts[2]), pack = entity(parts[3]);
            // Entries naming a mob that does not exist (mod not installed) are skipped.
            if (trader != null && guard != null && pack != null) {
                // Only a fifth part reading "night", in any case, sets night; every other text
                // gives false.
                kinds.add(new Kind(parts[0].trim(), trader, guard, pack, parts[4].trim().equalsIgnoreCase("night")));
            }
        }
        return kinds;
    }

    /** A registered entity id; Guard Villagers' guard becomes this mod's guard without that mod. */
    private static ResourceLocation entity(String text) {
        String id = text.trim();
        // Swaps the id only when Guard Villagers is absent; with it installed, its guard is used
        // as written.
        if (id.equals("guardvillagers:guard") && !GuardVillagers.INSTALLED) id = "solleno:guard";
        ResourceLocation key = ResourceLocation.tryParse(id);
        // tryParse gives null for malformed text; an id that parses but is not registered also
        // gives null.
        return key != null && BuiltInRegistries.ENTITY_TYPE.containsKey(key) ? key : null;
    }

    // ---- Start ----

    public static WarManager.StartResult start(ServerLevel level, ServerPlayer player, Kind kind, Vec3 start, float power) {
        // A missing faction or missing war data stops the start before anything is spawned.
        Faction faction = FactionRegistry.get(kind.faction());
        WarData data = WarManager.data();
        if (faction == null || data == null) {
            return WarManager.StartResult.fail("The faction '" + kind.faction() + "' of this caravan is not loaded.");
        }
        // Fails when no candidate faction has mobs to spawn.
        Faction raiders = pickRaiders(faction, player.getRandom());
        if (raiders == null) {
            return WarManager.StartResult.fail("No raider faction with spawnable mobs for this caravan (raider_factions).");
        }
        // The route runs from the start past the player and on.
        Vec3 dir = new Vec3(player.getX() - start.x, 0, player.getZ() - start.z);
        // When the player stands within 0.01 blocks of the start (squared length below 1e-4) there
        // is no direction to take, so the route runs east along +X; otherwise the offset becomes a
        // unit vector.
        dir = dir.lengthSqr() < 1.0e-4 ? new Vec3(1, 0, 0) : dir.normalize();
        // A negative power means no adaptive scaling, and the configured wave count is used as it
        // is; otherwise Adaptive.curve interpolates between the zero, normal and max values and
        // the result is rounded.
        int waves = (int) Math.round(power < 0 ? Config.FW_CARAVAN_WAVES.get() : Adaptive.curve(power,
                Config.FW_CARAVAN_WAVES_ZERO.get(), Config.FW_CARAVAN_WAVES.get(), Config.FW_CARAVAN_WAVES_MAX.get()));
        // Trader health follows the same negative-power rule as the wave count.
        double health = power < 0 ? Config.FW_CARAVAN_TRADER_HEALTH.get() : Adaptive.curve(power,
                Config.FW_CARAVAN_TRADER_HEALTH_ZERO.get(), Config.FW_CARAVAN_TRADER_HEALTH.get(),
                Config.FW_CARAVAN_TRADER_HEALTH_MAX.get());
        int extraBlocks = Config.FW_CARAVAN_EXTRA_BLOCKS.get();
        // War time in ticks; every deadline stored in extra uses this clock.
        long now = WarManager.now(level.getServer());

        // The war's center is the start block; position() falls back to it until the trader is
        // first tracked.
        War war = data.create(War.Type.CARAVAN, level.dimension(), BlockPos.containing(start), now, faction.id(), raiders.id());
        war.natural = true;
        war.power = power;
        war.owner = player.getUUID();
        war.ownerName = player.getGameProfile().getName();
        // Route keys: sx and sz are the origin, dx and dz the unit direction, and traveled() and
        // routePoint() both read them.
        CompoundTag x = war.extra;
        x.putDouble("sx", start.x);
        x.putDouble("sz", start.z);
        x.putDouble("dx", dir.x);
        x.putDouble("dz", dir.z);
        x.putInt("waves", waves);
        // Example: 3 waves at 100 blocks per wave plus 40 extra blocks gives a route of 340
        // blocks, and the first wave comes at 20 blocks.
        x.putDouble("length", waves * Config.FW_CARAVAN_BLOCKS_PER_WAVE.get() + extraBlocks);
        // Half of the extra blocks is the start stretch before the first wave.
        x.putDouble("next_wave", extraBlocks / 2.0);
        x.putString("guard", kind.guard().toString());
        int choice = Config.FW_CARAVAN_CHOICE_SECONDS.get();
        // With choice_seconds at 0 the caravan leaves at once; otherwise "until" is now plus
        // seconds × 20 ticks, e.g. 30 s gives now + 600.
        setPhase(war, choice > 0 ? CHOICE : TRAVEL, now + choice * 20L);

        // The health is set in the callback that runs before the mob is added, so the trader
        // enters the world at its full new maximum.
        Mob trader = spawn(level, war, faction, kind.trader(), start, TRADER, mob -> {
            WarManager.setTotal(mob, Attributes.MAX_HEALTH, TRADER_HEALTH_ID, health);
            mob.setHealth(mob.getMaxHealth());
        });
        // Without a trader there is no caravan, so the freshly created war record is removed
        // again.
        if (trader == null) {
            data.remove(war.id);
            return WarManager.StartResult.fail("The trader could not spawn there (no free ground).");
        }
        // trader() finds the trader again by this UUID string.
        x.putString("trader", trader.getUUID().toString());
        // The guard count comes from the caravan event size; a guard that finds no room is
        // skipped.
        for (int i = 0; i < Config.FW_EVENT_CARAVAN.size.get(); i++) spawn(level, war, faction, kind.guard(), start, GUARD, null);
        for (int i = 0; i < Config.FW_CARAVAN_PACK_ANIMALS.get(); i++) {
            Mob pack = spawn(level, war, faction, kind.pack(), start, PACK, mob -> WarManager.addModifier(mob,
                    Attributes.MAX_HEALTH, PACK_HEALTH_ID, Config.FW_CARAVAN_PACK_HEALTH.get()));
            // Pack animals are cargo, not fighters: they don't count for the side.
            if (pack != null && war.side(0).members.remove(pack.getUUID())) war.cargo.add(pack.getUUID());
        }
        // The initial count covers the trader and the guards that spawned, without the pack
        // animals.
        war.side(0).initial = war.side(0).members.size();
        // Stores the first position at once, so position() and tell() already point at the trader.
        track(war, trader);
        WarManager.setDirty();

        Notices.send(level, trader.position(), player.getUUID(), Notices.Kind.CARAVAN,
                Component.literal("CARAVAN").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD),
                p -> Component.literal("The caravan of ").withStyle(ChatFormatting.GRAY).append(faction.displayName())
                        .append(Component.literal(" - " + WarManager.distanceText(p.position(), trader.blockPosition()))
                                .withStyle(ChatFormatting.GRAY)),
                true);
        // The [Escort] button is always sent in the chat.
        MutableComponent buttons = Component.literal("Caravan #" + war.id + ", pick a side: ").withStyle(ChatFormatting.GOLD)
                .append(button("[Escort]", ChatFormatting.GREEN, ESCORT, war)).append(Component.literal(" "))
                .append(button("[Raid]", ChatFormatting.RED, RAID, war)).append(Component.literal(" "))
                .append(button("[Stay out]", ChatFormatting.GRAY, NEUTRAL, war));
        // Reaches players in notice range of the trader and the owner wherever he is.
        tell(level, war, buttons);
        return new WarManager.StartResult(war, null);
    }

    /**
     * The click runs "/caravan <choice> <war id>", which CaravanCommand routes to choose().
     */
    private static Component button(String text, ChatFormatting color, String choice, War war) {
        return Component.literal(text).withStyle(style -> style.withColor(color)
                .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/caravan " + choice + " " + war.id)));
    }

    /** One raider faction per caravan: raider_factions, or the caravan's enemies plus its own faction. */
    private static Faction pickRaiders(Faction caravan, RandomSource random) {
        List<? extends String> ids = Config.FW_CARAVAN_RAIDERS.get();
        List<String> pool = new ArrayList<>(ids);
        // Only an empty raider_factions list uses the fallback: the caravan's hostile factions
        // plus its own, so a caravan can be raided by its own faction (see isBandit).
        if (ids.isEmpty()) {
            pool.addAll(caravan.hostileTo());
            pool.add(caravan.id());
        }
        List<Faction> candidates = new ArrayList<>();
        for (String id : pool) {
            Faction faction = FactionRegistry.get(id);
            // Unknown factions, factions with no spawn weight, and repeats are left out of the
            // pick.
            if (faction != null && faction.totalSpawnWeight() > 0 && !candidates.contains(faction)) candidates.add(faction);
        }
        return FactionPick.pick(candidates, random);
    }

    /** Spawns one caravan mob of side 0 near {@code at}; null when it found no room. */
    private static Mob spawn(ServerLevel level, War war, Faction faction, ResourceLocation id, Vec3 at, String role,
            Consumer<Mob> beforeAdd) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(id);
        // findSpawnPos returns null when it finds no free ground, and this method then returns
        // null too.
        BlockPos pos = WarManager.findSpawnPos(level, type, at, level.getRandom());
        if (pos == null) return null;
        // Only guards get the gun chance; the trader and pack animals get 0. Each mob faces a
        // random yaw from 0 to 360 degrees.
        Mob mob = WarManager.spawnMember(level, type, pos, level.getRandom().nextFloat() * 360f, war, 0, faction, role,
                GUARD.equals(role) ? Config.FW_WAR_GUN_CHANCE.get() : 0.0, beforeAdd);
        // Every spawned member joins side 0; start() moves pack animals on to cargo afterwards.
        if (mob != null) war.side(0).members.add(mob.getUUID());
        return mob;
    }

    // ---- Tick (once a second) ----

    static void tick(ServerLevel level, War war, long now) {
        // Runs once a second; a trader that is dead or not loaded reads as null.
        Mob trader = trader(level, war);
        if (trader == null) {
            // Gone without a death (removed by someone): the caravan gave up.
            if (level.isLoaded(position(war))) WarManager.finish(level, war, -1, now);
            return;
        }
        track(war, trader);
        // The time limit is checked against war start: max_seconds × 20 ticks, e.g. 1800 s gives
        // 36000 ticks.
        if (now - war.startTick > Config.FW_CARAVAN_MAX_SECONDS.get() * 20L) {
            WarManager.finish(level, war, -1, now);
            return;
        }
        CompoundTag x = war.extra;
        float max = trader.getMaxHealth();
        // Regen is a percentage of max health per second: max 200 with regen 1 heals 2 each tick
        // call.
        if (trader.getHealth() < max) trader.heal(max * Config.FW_CARAVAN_TRADER_REGEN.get().floatValue() / 100f);
        tickShield(level, war, trader, now);
        respawnGuards(level, war, trader, now);
        int phase = x.getInt("phase");
        // Escorts gather while the players choose.
        if (phase != CHOICE) checkEscorts(level, war, trader, now);
        long until = x.getLong("until");
        // Distance along the route, measured the same way as next_wave and length.
        double traveled = traveled(war, trader.position());
        if (phase == TRAVEL) {
            // A wave needs waves left, the trader at or past next_wave, and the post-wave pause in
            // "until" over.
            if (war.wave < x.getInt("waves") && traveled >= x.getDouble("next_wave") && now >= until) {
                int seconds = Config.FW_CARAVAN_COUNTDOWN_SECONDS.get();
                setPhase(war, COUNTDOWN, now + seconds * 20L);
                tell(level, war, Component.literal("Raiders ahead! The caravan stops"
                        + (seconds > 0 ? ", they attack in " + seconds + " seconds." : ".")).withStyle(ChatFormatting.RED));
                trader.getNavigation().stop();
            } else if (war.wave >= x.getInt("waves") && traveled >= x.getDouble("length")) {
                WarManager.finish(level, war, 0, now);
                return;
            } else {
                // The trader aims 12 blocks ahead, capped 2 past the end so he crosses it: with
                // length 340 and traveled 335 the goal is at 342, not 347.
                Vec3 goal = routePoint(war, Math.min(x.getDouble("length") + 2, traveled + 12));
                // routePoint has y 0, so the ground height at that column supplies the Y.
                BlockPos ground = WarManager.surface(level, Mth.floor(goal.x), Mth.floor(goal.z));
                trader.getNavigation().moveTo(goal.x, ground.getY(), goal.z, 0.6);
            }
        } else {
            // In the CHOICE, COUNTDOWN and RAIDED phases the trader stands still.
            trader.getNavigation().stop();
            if (phase == CHOICE && now >= until) {
                setPhase(war, TRAVEL, now);
                tell(level, war, Component.literal("The caravan sets off.").withStyle(ChatFormatting.GOLD));
            } else if (phase == COUNTDOWN && now >= until) {
                // spawnWave switches the phase to RAIDED, so this branch fires once per countdown.
                spawnWave(level, war, trader, now);
            } else if (phase == RAIDED) {
                tickRaid(level, war, trader, traveled, now);
            }
        }
        // Followers and the boss bar update in every phase.
        follow(level, war, trader);
        updateBossBar(level, war, trader);
    }

    /**
     * Each phase keeps its own deadline in "until"; setDirty keeps the change in saved war data.
     */
    private static void setPhase(War war, int phase, long until) {
        war.extra.putInt("phase", phase);
        war.extra.putLong("until", until);
        WarManager.setDirty();
    }

    private static Mob trader(ServerLevel level, War war) {
        String id = war.extra.getString("trader");
        // An empty stored id, an entity that is missing from this level, a non-mob or a dead mob
        // all give null.
        return !id.isEmpty() && level.getEntity(UUID.fromString(id)) instanceof Mob mob && mob.isAlive() ? mob : null;
    }

    /** Remembers where the trader is, for {@link #position}. */
    private static void track(War war, Mob trader) {
        BlockPos pos = trader.blockPosition();
        // Saved as an int array of x, y, z in extra, so the last position survives restarts.
        war.extra.putIntArray("pos", new int[] {pos.getX(), pos.getY(), pos.getZ()});
    }

    /** Where the caravan (its trader) was last seen. */
    public static BlockPos position(War war) {
        int[] pos = war.extra.getIntArray("pos");
        // Anything other than exactly three ints falls back to the war center.
        return pos.length == 3 ? new BlockPos(pos[0], pos[1], pos[2]) : war.center;
    }

    private static double traveled(War war, Vec3 pos) {
        CompoundTag x = war.extra;
        // Dot product of the offset from the start with the unit direction: the distance along the
        // route, negative behind the start, with sideways drift ignored. Example: start (0, 0),
        // direction (0.6, 0.8), trader at (30, 10) gives 18 + 8 = 26.
        return (pos.x - x.getDouble("sx")) * x.getDouble("dx") + (pos.z - x.getDouble("sz")) * x.getDouble("dz");
    }

    private static Vec3 routePoint(War war, double distance) {
        CompoundTag x = war.extra;
        // Y is always 0 here; callers look up the ground themselves.
        return new Vec3(x.getDouble("sx") + x.getDouble("dx") * distance, 0, x.getDouble("sz") + x.getDouble("dz") * distance);
    }

    /** Below shield_below_health the trader turns invisible and invulnerable for a moment. */
    private static void tickShield(ServerLevel level, War war, Mob trader, long now) {
        // While shielded, only the expiry is checked. Otherwise the shield starts when the
        // threshold is above 0, health is under that fraction of max, and the cooldown is over.
        CompoundTag x = war.extra;
        double threshold = Config.FW_CARAVAN_SHIELD_THRESHOLD.get();
        if (SHIELDED.contains(trader.getUUID())) {
            if (now >= x.getLong("shield_until")) {
                SHIELDED.remove(trader.getUUID());
                trader.setInvisible(false);
            }
        } else if (threshold > 0 && trader.getHealth() < trader.getMaxHealth() * threshold && now >= x.getLong("shield_ready")) {
            SHIELDED.add(trader.getUUID());
            trader.setInvisible(true);
            x.putLong("shield_until", now + Config.FW_CARAVAN_SHIELD_SECONDS.get() * 20L);
            // The cooldown counts from activation, so it includes the shield's own seconds.
            x.putLong("shield_ready", now + Config.FW_CARAVAN_SHIELD_COOLDOWN.get() * 20L);
            for (UUID raider : war.side(1).members) {
                // Raiders aimed at the trader lose him as a target.
                if (level.getEntity(raider) instanceof Mob mob && mob.getTarget() == trader) mob.setTarget(null);
            }
            WarManager.setDirty();
        }
    }

    /** Fallen guards come back next to the trader after guard_respawn_seconds. */
    private static void respawnGuards(ServerLevel level, War war, Mob trader, long now) {
        // Pending respawn ticks, one entry per fallen guard, appended by onMemberDeath.
        long[] due = war.extra.getLongArray("guard_due");
        if (due.length == 0) return;
        List<Long> left = new ArrayList<>();
        Faction faction = FactionRegistry.get(war.side(0).faction);
        ResourceLocation guard = ResourceLocation.tryParse(war.extra.getString("guard"));
        for (long tick : due) {
            // Entries still in the future stay. Due entries spawn a guard at the trader, and are
            // dropped even when the faction or guard id cannot be resolved.
            if (tick > now) left.add(tick);
            else if (faction != null && guard != null) spawn(level, war, faction, guard, trader.position(), GUARD, null);
        }
        // The array is rewritten each second while any entry is pending.
        war.extra.putLongArray("guard_due", left.stream().mapToLong(Long::longValue).toArray());
        WarManager.setDirty();
    }

    /** An escort who stays too far from the trader for escort_grace_seconds has failed. */
    private static void checkEscorts(ServerLevel level, War war, Mob trader, long now) {
        // getCompound hands back a fresh empty tag when the key is absent, so both compounds are
        // put back at the end to store new entries.
        CompoundTag choices = war.extra.getCompound("choices");
        CompoundTag away = war.extra.getCompound("away");
        double radius = Config.FW_CARAVAN_ESCORT_RADIUS.get();
        // Iterates over a copy of the keys because escort choices are rewritten inside the loop.
        for (String key : new ArrayList<>(choices.getAllKeys())) {
            if (!ESCORT.equals(choices.getString(key))) continue;
            ServerPlayer player = level.getServer().getPlayerList().getPlayer(UUID.fromString(key));
            // An escort counts as near only when online, in the trader's level and within the
            // radius; being near clears the away stamp.
            if (player != null && player.level() == level && player.distanceToSqr(trader) <= radius * radius) {
                away.remove(key);
            } else if (!away.contains(key)) {
                // The first second away stamps the start tick.
                away.putLong(key, now);
            } else if (now - away.getLong(key) > Config.FW_CARAVAN_ESCORT_GRACE.get() * 20L) {
                // A failed escort becomes neutral: no reward, and the raiders stop treating him as
                // hostile.
                choices.putString(key, NEUTRAL);
                away.remove(key);
                if (player != null) {
                    player.sendSystemMessage(Component.literal("You left the caravan behind: your escort has failed.")
                            .withStyle(ChatFormatting.RED));
                }
            }
        }
        war.extra.put("choices", choices);
        war.extra.put("away", away);
    }

    private static void spawnWave(ServerLevel level, War war, Mob trader, long now) {
        Faction raiders = FactionRegistry.get(war.side(1).faction);
        war.wave++;
        int size = Config.FW_CARAVAN_WAVE_SIZE.get();
        // Base wave size, scaled by power when power is at least 0, then capped by wave_size_max.
        size = Math.min(Config.FW_CARAVAN_WAVE_SIZE_MAX.get(), war.power < 0 ? size : Adaptive.scaleSize(size, war.power));
        double angle = level.getRandom().nextDouble() * Math.PI * 2.0;
        int distance = Config.FW_CARAVAN_WAVE_DISTANCE.get();
        // Raiders gather at a random point on a circle of wave_distance blocks around the trader.
        Vec3 anchor = trader.position().add(Math.cos(angle) * distance, 0, Math.sin(angle) * distance);
        // Reinforcements above the alive cap deploy at the wave's anchor.
        war.side(1).anchor = BlockPos.containing(anchor);
        // The caravan side's anchor follows the trader at each wave.
        war.side(0).anchor = trader.blockPosition();
        if (raiders != null) {
            // spawnPooled's returned count is added to the raider side's initial count.
            war.side(1).initial += WarManager.spawnPooled(level, war, 1, raiders, anchor, trader.position(), size, "",
                    Config.FW_WAR_GUN_CHANCE.get(), null);
        }
        // RAIDED lasts until wave_max_seconds from now, then tickRaid removes stragglers.
        setPhase(war, RAIDED, now + Config.FW_CARAVAN_WAVE_MAX_SECONDS.get() * 20L);
        int wave = war.wave;
        int waves = war.extra.getInt("waves");
        Notices.send(level, trader.position(), war.owner, Notices.Kind.CARAVAN,
                Component.literal("RAID!").withStyle(ChatFormatting.RED, ChatFormatting.BOLD),
                p -> Component.literal("Wave " + wave + "/" + waves + ": ").withStyle(ChatFormatting.GRAY)
                        .append(WarManager.factionName(war, 1))
                        .append(Component.literal(" attack the caravan").withStyle(ChatFormatting.GRAY)),
                wave == 1);
    }

    private static void tickRaid(ServerLevel level, War war, Mob trader, double traveled, long now) {
        War.Side raiders = war.side(1);
        if (now >= war.extra.getLong("until")) {
            // Time is up: raiders far from the caravan or without a target give up, the rest fight on.
            raiders.pending = 0;
            double radius = Config.FW_CARAVAN_ESCORT_RADIUS.get();
            for (UUID uuid : new ArrayList<>(raiders.members)) {
                Entity entity = level.getEntity(uuid);
                // A raider stays only as a loaded mob with a target within the escort radius; the
                // others are discarded, and unloaded ones are just dropped from the members.
                if (!(entity instanceof Mob mob) || mob.getTarget() == null || mob.distanceToSqr(trader) > radius * radius) {
                    if (entity != null) entity.discard();
                    raiders.members.remove(uuid);
                }
            }
        }
        // Example: beaten at traveled 120 with 100 blocks per wave, the next wave comes at 220,
        // after the wave_pause set as the new "until".
        if (WarManager.defeated(raiders)) {
            war.extra.putDouble("next_wave", traveled + Config.FW_CARAVAN_BLOCKS_PER_WAVE.get());
            setPhase(war, TRAVEL, now + Config.FW_CARAVAN_WAVE_PAUSE.get() * 20L);
            tell(level, war, Component.literal("Wave " + war.wave + "/" + war.extra.getInt("waves")
                    + " beaten. The caravan moves on.").withStyle(ChatFormatting.GREEN));
            return;
        }
        // Raiders without a target go for the trader.
        for (UUID uuid : raiders.members) {
            // Brain-driven mobs are left to their own AI.
            if (level.getEntity(uuid) instanceof Mob mob && mob.getTarget() == null && !FactionTargetGoal.usesBrain(mob)) {
                mob.getNavigation().moveTo(trader, 1.0);
            }
        }
    }

    /** Guards without a target and the pack animals keep up with the trader. */
    private static void follow(ServerLevel level, War war, Mob trader) {
        // Guards and cargo both follow; the trader is skipped in the loop below.
        List<UUID> all = new ArrayList<>(war.side(0).members);
        all.addAll(war.cargo);
        for (UUID uuid : all) {
            if (level.getEntity(uuid) instanceof Mob mob && mob != trader && mob.getTarget() == null
                    && mob.distanceToSqr(trader) > 25.0) {
                mob.getNavigation().moveTo(trader, 1.0);
            }
        }
    }

    /** Chat to players in notice range of the caravan and to its owner. */
    private static void tell(ServerLevel level, War war, Component message) {
        // Players in notice range of the trader's last known block, plus the owner anywhere.
        Vec3 at = Vec3.atCenterOf(position(war));
        for (ServerPlayer player : level.players()) {
            if (Notices.isInRange(player, at) || player.getUUID().equals(war.owner)) player.sendSystemMessage(message);
        }
    }

    // ---- Choices ----

    /** A player picks a side (escort, raid or neutral). Returns why not, or null. */
    public static String choose(ServerPlayer player, int id, String choice) {
        War war = WarManager.get(id);
        // Finished wars and non-caravan wars both give the same message.
        if (war == null || !war.isCaravan() || !war.isRunning()) return "There is no running caravan #" + id + ".";
        // The player must be in the caravan's dimension and in notice range of its last known
        // position.
        if (player.level().dimension() != war.dimension
                || !Notices.isInRange(player, Vec3.atCenterOf(position(war)))) {
            return "You are too far away from the caravan.";
        }
        CompoundTag choices = war.extra.getCompound("choices");
        String key = player.getUUID().toString();
        // Once the choice phase is over, a player who sided with the raiders cannot switch;
        // choosing raid again still passes.
        if (RAID.equals(choices.getString(key)) && !RAID.equals(choice) && war.extra.getInt("phase") != CHOICE) {
            return "You already sided with the raiders.";
        }
        choices.putString(key, choice);
        war.extra.put("choices", choices);
        // The side he joins forgives earlier hits.
        if (!NEUTRAL.equals(choice)) war.side(ESCORT.equals(choice) ? 0 : 1).hostilePlayers.remove(player.getUUID());
        WarManager.setDirty();
        return null;
    }

    /** Side 0 fights players who help the raiders, side 1 fights the escorts. */
    static boolean isHostile(War war, int side, UUID player) {
        String choice = war.extra.getCompound("choices").getString(player.toString());
        // A player with no entry reads as an empty string and is hostile to neither side.
        return side == 0 ? RAID.equals(choice) : ESCORT.equals(choice);
    }

    private static List<ServerPlayer> chosen(ServerLevel level, War war, String choice) {
        List<ServerPlayer> players = new ArrayList<>();
        CompoundTag choices = war.extra.getCompound("choices");
        for (String key : choices.getAllKeys()) {
            // Offline players give null from getPlayer and are skipped; online players in any
            // dimension count.
            ServerPlayer player = level.getServer().getPlayerList().getPlayer(UUID.fromString(key));
            if (player != null && choice.equals(choices.getString(key))) players.add(player);
        }
        return players;
    }

    // ---- End ----

    static void onFinish(ServerLevel level, War war) {
        // The boss bar and shield end at once, even though the trader stays around until
        // onDeparted.
        removeBossBar(war);
        Mob trader = trader(level, war);
        if (trader != null) {
            SHIELDED.remove(trader.getUUID());
            trader.setInvisible(false);
            trader.getNavigation().stop();
        }
        // Every raider is marked fleeing from the end tick; putIfAbsent keeps any earlier mark.
        for (UUID raider : war.side(1).members) war.fleeing.putIfAbsent(raider, war.endTick);
        WarManager.setDirty();
        Vec3 at = Vec3.atCenterOf(position(war));
        Faction faction = FactionRegistry.get(war.side(0).faction);
        Faction raiders = FactionRegistry.get(war.side(1).faction);
        boolean rep = Reputation.enabled();
        if (war.winner == 0) {
            Notices.send(level, at, war.owner, Notices.Kind.CARAVAN,
                    Component.literal("CARAVAN ARRIVED").withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD),
                    p -> Component.literal("The caravan of ").withStyle(ChatFormatting.GRAY)
                            .append(WarManager.factionName(war, 0))
                            .append(Component.literal(" reached its destination").withStyle(ChatFormatting.GRAY)),
                    false);
            List<ServerPlayer> escorts = chosen(level, war, ESCORT);
            // One shared chest, placed only when at least one escort is online.
            boolean chest = !escorts.isEmpty() && placeChest(level, war, position(war), "caravan_reward_");
            for (ServerPlayer player : escorts) {
                player.sendSystemMessage(Component.literal("You escorted the caravan to its destination."
                        + (chest ? " Your reward is in the chest next to the trader." : "")).withStyle(ChatFormatting.GREEN));
                // Without a loaded faction the escort gets the message but no reputation or
                // mercenary reward.
                if (faction == null) continue;
                if (rep) Reputation.add(player, faction, Config.REP_CARAVAN_ARRIVED.get());
                Mercenaries.maybeReward(player, faction, "The traders recommend you to their soldiers.");
            }
        } else if (war.winner == 1) {
            Notices.send(level, at, war.owner, Notices.Kind.CARAVAN,
                    Component.literal("CARAVAN LOST").withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD),
                    p -> Component.literal("The trader fell to the ").withStyle(ChatFormatting.GRAY)
                            .append(WarManager.factionName(war, 1))
                            .append(Component.literal(" - his pack animals carry the cargo").withStyle(ChatFormatting.GRAY)),
                    false);
            for (ServerPlayer player : chosen(level, war, RAID)) {
                if (rep && faction != null) Reputation.add(player, faction, -Config.REP_CARAVAN_TRADER_KILLED.get());
                // Raiders get the raid bonus only when the raiding faction differs from the
                // caravan's.
                if (rep && raiders != null && !isBandit(war)) Reputation.add(player, raiders, Config.REP_CARAVAN_RAID_BONUS.get());
            }
        } else {
            Notices.send(level, at, war.owner, Notices.Kind.CARAVAN,
                    Component.literal("Caravan over").withStyle(ChatFormatting.GRAY),
                    p -> Component.literal("The caravan of ").withStyle(ChatFormatting.GRAY)
                            .append(WarManager.factionName(war, 0))
                            .append(Component.literal(" gave up").withStyle(ChatFormatting.GRAY)),
                    false);
        }
    }

    /** Cleanup time is over: the caravan moves on (WarManager discards its mobs right after). */
    static void onDeparted(ServerLevel level, War war) {
        removeBossBar(war);
        // Only an arrived caravan announces that it moved on.
        if (war.winner == 0) tell(level, war, Component.literal("The caravan moved on.").withStyle(ChatFormatting.GRAY));
    }

    static void onMemberDeath(ServerLevel level, War war, LivingEntity entity) {
        // Deaths are checked in order: trader, then cargo, then guards.
        UUID uuid = entity.getUUID();
        long now = WarManager.now(level.getServer());
        SHIELDED.remove(uuid);
        if (uuid.toString().equals(war.extra.getString("trader"))) {
            // The trader's death hands the war to side 1 at once.
            WarManager.finish(level, war, 1, now);
            return;
        }
        if (war.cargo.remove(uuid)) {
            // A pack animal killed after the trader drops his cargo as a chest.
            if (war.winner == 1) placeChest(level, war, entity.blockPosition(), "caravan_cargo_");
            WarManager.setDirty();
            return;
        }
        WarMember member = Factions.member(entity);
        // Guards queue a respawn only while the war runs. Example: dying at tick 1000 with a 30 s
        // respawn queues tick 1600.
        if (war.isRunning() && member != null && GUARD.equals(member.role())) {
            long[] due = war.extra.getLongArray("guard_due");
            long[] more = Arrays.copyOf(due, due.length + 1);
            more[due.length] = now + Config.FW_CARAVAN_GUARD_RESPAWN.get() * 20L;
            war.extra.putLongArray("guard_due", more);
            WarManager.setDirty();
        }
    }

    /**
     * Places a reward or cargo chest next to {@code near} with loot table
     * solleno:chests/&lt;prefix&gt;&lt;faction&gt; (the family's without an own table). Temporary with
     * chest_despawn_seconds.
     */
    private static boolean placeChest(ServerLevel level, War war, BlockPos near, String prefix) {
        Faction faction = FactionRegistry.get(war.side(0).faction);
        ResourceLocation table = Ids.of("solleno", "chests/" + prefix + war.side(0).faction);
        // Falls back to the family's table when the faction has no table of its own.
        if (faction != null && !Loot.exists(level.getServer(), table)) table = Ids.of("solleno", "chests/" + prefix + faction.family());
        // Searches upward from dy 0 to 2 and around four horizontal sides, twelve spots in all,
        // and takes the first replaceable one with a sturdy top face below.
        for (int dy = 0; dy <= 2; dy++) {
            for (Direction direction : Direction.Plane.HORIZONTAL) {
                BlockPos pos = near.relative(direction).above(dy);
                if (!level.getBlockState(pos).canBeReplaced()
                        || !level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP)) continue;
                level.setBlockAndUpdate(pos, Blocks.CHEST.defaultBlockState());
                Loot.setChestLoot(level, pos, table);
                int seconds = Config.FW_CARAVAN_CHEST_SECONDS.get();
                WarData data = WarManager.data();
                // chest_despawn_seconds 0 leaves the chest for good.
                if (seconds > 0 && data != null) {
                    data.tempChests().put(GlobalPos.of(level.dimension(), pos),
                            WarManager.now(level.getServer()) + seconds * 20L);
                    data.setDirty();
                }
                return true;
            }
        }
        return false;
    }

    /** Temporary chests disappear with whatever is left inside. */
    static void tickTempChests(MinecraftServer server, WarData data, long now) {
        // Iterates over a copy because due entries are removed in the loop.
        for (Map.Entry<GlobalPos, Long> entry : new ArrayList<>(data.tempChests().entrySet())) {
            if (now < entry.getValue()) continue;
            ServerLevel level = server.getLevel(entry.getKey().dimension());
            BlockPos pos = entry.getKey().pos();
            // A due chest in an unloaded chunk keeps its entry until the chunk loads; a missing
            // level drops the entry without touching blocks.
            if (level != null && !level.isLoaded(pos)) continue;
            if (level != null && level.getBlockState(pos).is(Blocks.CHEST)) {
                // The contents are cleared before the block is replaced, so leftover items vanish
                // with the chest instead of spilling.
                Clearable.tryClear(level.getBlockEntity(pos));
                level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
            }
            data.tempChests().remove(entry.getKey());
            data.setDirty();
        }
    }

    // ---- Boss bar ----

    private static void updateBossBar(ServerLevel level, War war, Mob trader) {
        // Created on the first update for the war and kept under the war id until removeBossBar.
        ServerBossEvent bar = BOSS_BARS.computeIfAbsent(war.id, id -> new ServerBossEvent(
                Component.literal("Caravan - ").withStyle(ChatFormatting.GOLD).append(WarManager.factionName(war, 0)),
                BossEvent.BossBarColor.YELLOW, BossEvent.BossBarOverlay.PROGRESS));
        // Progress is the trader's health fraction clamped to 0..1.
        bar.setProgress(Mth.clamp(trader.getHealth() / trader.getMaxHealth(), 0f, 1f));
        for (ServerPlayer player : new ArrayList<>(bar.getPlayers())) {
            // Players who changed level or disconnected are removed first.
            if (player.level() != level || player.hasDisconnected()) bar.removePlayer(player);
        }
        for (ServerPlayer player : level.players()) {
            // Shown within notice range of the trader, and always to the owner while he is in this
            // level.
            boolean show = Notices.isInRange(player, trader.position()) || player.getUUID().equals(war.owner);
            if (show && !bar.getPlayers().contains(player)) bar.addPlayer(player);
            else if (!show && bar.getPlayers().contains(player)) bar.removePlayer(player);
        }
    }

    static void removeBossBar(War war) {
        ServerBossEvent bar = BOSS_BARS.remove(war.id);
        // Hides the bar from everyone who still sees it.
        if (bar != null) bar.removeAllPlayers();
    }

    static void reset() {
        // Bars are hidden before the maps are emptied, so no client keeps a stale bar.
        for (ServerBossEvent bar : BOSS_BARS.values()) bar.removeAllPlayers();
        BOSS_BARS.clear();
        SHIELDED.clear();
    }

    // ---- Roles ----

    /** A faction raiding its own caravan shows up as bandits. */
    static boolean isBandit(War war) {
        // Only caravans count; then the test is whether both sides name the same faction.
        return war.isCaravan() && war.side(0).faction.equals(war.side(1).faction);
    }

    static boolean isPassive(Mob mob) {
        // The trader and pack animals are passive; guards are not.
        return hasRole(mob, TRADER) || hasRole(mob, PACK);
    }

    static boolean isPack(LivingEntity entity) {
        return hasRole(entity, PACK);
    }

    static boolean isShielded(LivingEntity entity) {
        return SHIELDED.contains(entity.getUUID());
    }

    private static boolean hasRole(Entity entity, String role) {
        WarMember member = Factions.member(entity);
        // Entities that are not war members have no role and give false.
        return member != null && role.equals(member.role());
    }

    // ---- Events ----

    /**
     * The caravan is invulnerable while players choose and during a countdown, the trader while
     * shielded, pack animals while the trader lives.
     */
    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity entity = event.getEntity();
        // The shield cancels any damage to a shielded UUID, before any war lookup.
        if (SHIELDED.contains(entity.getUUID())) {
            event.setCanceled(true);
            return;
        }
        WarMember member = Factions.member(entity);
        // Only side 0 members of a running caravan war are protected here; raiders on side 1 take
        // damage normally.
        War war = member == null || member.side() != 0 ? null : WarManager.get(member.war());
        if (war == null || !war.isCaravan() || !war.isRunning()) return;
        int phase = war.extra.getInt("phase");
        // Pack animals are protected for the whole running war; once the trader dies, the finished
        // war no longer protects them.
        if (PACK.equals(member.role()) || phase == CHOICE || phase == COUNTDOWN) event.setCanceled(true);
    }

    /** Traders of a faction that is hostile to you don't deal with you; the others show their trades. */
    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !hasRole(event.getTarget(), TRADER)) return;
        Faction faction = Factions.factionOf(event.getTarget());
        // The refusal applies only while reputation is enabled.
        if (faction != null && Reputation.enabled() && Reputation.isHostile(player, faction)) {
            player.sendSystemMessage(Component.literal("The trader won't deal with you.").withStyle(ChatFormatting.RED));
            event.setCanceled(true);
            return;
        }
        // hasRole succeeded above, so the member record exists.
        War war = WarManager.get(Factions.member(event.getTarget()).war());
        // A trader outside a caravan war keeps its normal interaction.
        if (faction == null || war == null || !war.isCaravan()) return;
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        // The click is cancelled with SUCCESS and replaced by the trade list in the chat.
        showTrades(player, war, faction);
    }

    // ---- Trades (caravan_trades.json) ----

    public static final String TRADES_FILE = "caravan_trades.json";
    /**
     * Written to the config folder when the file is missing. Top-level keys are faction or family
     * ids, each with fine, contract and trades; the "_comment" key is never looked up as a
     * faction.
     */
    private static final String DEFAULT_TRADES = """
            {
              "_comment": "Per faction: its caravan's trades (give -> get, item id: count; Friendly/Allied pay less), the price of a mercenary contract (Friendly and up) and the fixer's fine. Sub-factions without an entry use their family's.",
              "villagers": {"fine": {"minecraft:emerald": 4}, "contract": {"minecraft:emerald": 20}, "trades": [
                {"give": {"minecraft:emerald": 3}, "get": {"minecraft:bread": 6}},
                {"give": {"minecraft:emerald": 5}, "get": {"minecraft:iron_ingot": 3}}]},
              "illagers": {"fine": {"minecraft:emerald": 4}, "contract": {"minecraft:emerald": 20}, "trades": [
                {"give": {"minecraft:emerald": 3}, "get": {"minecraft:arrow": 16}},
                {"give": {"minecraft:emerald": 6}, "get": {"minecraft:gunpowder": 4}}]},
              "piglins": {"fine": {"minecraft:emerald": 4}, "contract": {"minecraft:gold_ingot": 20}, "trades": [
                {"give": {"minecraft:gold_ingot": 3}, "get": {"minecraft:obsidian": 2}},
                {"give": {"minecraft:gold_ingot": 6}, "get": {"minecraft:ender_pearl": 2}}]},
              "undead": {"fine": {"minecraft:emerald": 4}, "contract": {"minecraft:emerald": 20}, "trades": [
                {"give": {"minecraft:emerald": 2}, "get": {"minecraft:bone": 8}},
                {"give": {"minecraft:emerald": 5}, "get": {"minecraft:iron_ingot": 2}}]},
              "wither": {"fine": {"minecraft:emerald": 4}, "contract": {"minecraft:emerald": 20}, "trades": [
                {"give": {"minecraft:emerald": 3}, "get": {"minecraft:coal": 12}},
                {"give": {"minecraft:emerald": 6}, "get": {"minecraft:blaze_rod": 2}}]}
            }
            """;

    /** One trade: item counts given for item counts got; nothing got = a mercenary contract. */
    private record Trade(Map<Item, Integer> give, Map<Item, Integer> get) {}

    /** Writes the default caravan_trades.json when it is missing. */
    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        Path file = SolleNo.configFolder().resolve(TRADES_FILE);
        // An existing file is never overwritten, so player edits stay.
        if (Files.exists(file)) return;
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, DEFAULT_TRADES, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A failed write is only logged; the server starts anyway and trades() later finds no
            // file.
            SolleNo.LOGGER.warn("Can't write {}: {}", file, e.toString());
        }
    }

    /**
     * The faction's trades, its family's without an own entry; null for a trade naming unknown items.
     * Last a mercenary contract ("contract" price) for players at least Friendly with the faction.
     */
    private static List<Trade> trades(Faction faction, ServerPlayer player) {
        List<Trade> trades = new ArrayList<>();
        Path file = SolleNo.configFolder().resolve(TRADES_FILE);
        // With no file, the trader offers nothing, not even a contract.
        if (!Files.isRegularFile(file)) return trades;
        try (Reader reader = Files.newBufferedReader(file)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            // The faction's own entry wins; otherwise its family's is used.
            JsonElement entry = root.has(faction.id()) ? root.get(faction.id()) : root.get(faction.family());
            if (entry == null || !entry.isJsonObject()) return trades;
            JsonElement list = entry.getAsJsonObject().get("trades");
            if (list != null && list.isJsonArray()) for (JsonElement e : list.getAsJsonArray()) {
                Map<Item, Integer> give = items(e.getAsJsonObject().get("give")), get = items(e.getAsJsonObject().get("get"));
                // A bad trade keeps its slot as null, so the numbers stay fixed: with an unknown
                // item in trade 2, the list is [t1, null, t3] and button 3 still runs trade 3.
                trades.add(give == null || get == null ? null : new Trade(give, get));
            }
            // The contract always comes last. It needs mercenaries enabled and either reputation
            // disabled or a tier of at least FRIENDLY.
            Map<Item, Integer> contract = items(entry.getAsJsonObject().get("contract"));
            if (contract != null && Mercenaries.enabled() && (!Reputation.enabled()
                    || Reputation.tier(player, faction).ordinal() >= Reputation.Tier.FRIENDLY.ordinal())) {
                trades.add(new Trade(contract, Map.of()));
            }
        } catch (IOException | RuntimeException e) {
            // Malformed JSON or a wrongly shaped value is logged, and the trades gathered so far
            // are returned.
            SolleNo.LOGGER.warn("Can't read the trades from {}: {}", file, e.toString());
        }
        return trades;
    }

    /** {"item": count, ...}; null when empty or an item is unknown. */
    private static Map<Item, Integer> items(JsonElement json) {
        if (json == null || !json.isJsonObject() || json.getAsJsonObject().size() == 0) return null;
        Map<Item, Integer> items = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
            ResourceLocation id = ResourceLocation.tryParse(e.getKey());
            if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) return null;
            // Counts below 1 become 1; a non-numeric count throws and ends reading in trades().
            // LinkedHashMap keeps the file order for messages and payment.
            items.put(BuiltInRegistries.ITEM.get(id), Math.max(1, e.getValue().getAsInt()));
        }
        return items;
    }

    /** discount_friendly / discount_allied by the player's tier. */
    private static double discount(ServerPlayer player, Faction faction) {
        if (!Reputation.enabled()) return 0;
        // Tiers below FRIENDLY get no discount.
        return switch (Reputation.tier(player, faction)) {
            case ALLIED -> Config.REP_DISCOUNT_ALLIED.get();
            case FRIENDLY -> Config.REP_DISCOUNT_FRIENDLY.get();
            default -> 0;
        };
    }

    private static int price(int count, double discount) {
        // Rounded and never below 1: 5 at 20 % gives 4, and 1 at 90 % rounds to 0 but costs 1.
        return Math.max(1, (int) Math.round(count * (1 - discount)));
    }

    private static String describe(Map<Item, Integer> items, double discount) {
        List<String> parts = new ArrayList<>();
        // Each part uses the discounted count and the item's display name.
        items.forEach((item, n) -> parts.add(price(n, discount) + " " + new ItemStack(item).getHoverName().getString()));
        return String.join(" + ", parts);
    }

    private static String goods(Trade trade) {
        // An empty get map marks the contract trade.
        return trade.get().isEmpty() ? "Mercenary Contract" : describe(trade.get(), 0);
    }

    /** The offers in the chat, each with a [Trade] button running /caravan trade &lt;id&gt; &lt;n&gt;. */
    private static void showTrades(ServerPlayer player, War war, Faction faction) {
        List<Trade> trades = trades(faction, player);
        // The same discount feeds the header percentage and every price shown.
        double discount = discount(player, faction);
        player.sendSystemMessage(Component.literal("The trader of ").withStyle(ChatFormatting.GOLD).append(faction.displayName())
                .append(Component.literal(discount > 0 ? " offers (" + Math.round(discount * 100) + " % off):" : " offers:")
                        .withStyle(ChatFormatting.GOLD)));
        boolean any = false;
        for (int i = 0; i < trades.size(); i++) {
            Trade trade = trades.get(i);
            if (trade == null) continue;
            any = true;
            // The button number is the list position, null slots included, so it matches trade()'s
            // n.
            String command = "/caravan trade " + war.id + " " + (i + 1);
            player.sendSystemMessage(Component.literal("[Trade " + (i + 1) + "] ").withStyle(style -> style
                            .withColor(ChatFormatting.GREEN).withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command)))
                    .append(Component.literal(describe(trade.give(), discount) + " -> " + goods(trade))
                            .withStyle(ChatFormatting.GRAY)));
        }
        // Shown when every slot was null or the list was empty.
        if (!any) player.sendSystemMessage(Component.literal("He has nothing to trade.").withStyle(ChatFormatting.GRAY));
    }

    /** Trade n (from 1) with the trader of caravan #id: pays, hands out the goods, adds caravan_trade. Returns why not, or null. */
    public static String trade(ServerPlayer player, int id, int n) {
        War war = WarManager.get(id);
        // The trader must be loaded in the player's current level.
        Mob trader = war == null || !war.isCaravan() ? null : trader(player.serverLevel(), war);
        Faction faction = trader == null ? null : FactionRegistry.get(war.side(0).faction);
        if (faction == null) return "There is no caravan #" + id + " to trade with.";
        // 100.0 is 10 blocks squared.
        if (player.distanceToSqr(trader) > 100.0) return "You are too far away from the trader.";
        if (Reputation.isHostile(player, faction)) return "The trader won't deal with you.";
        List<Trade> trades = trades(faction, player);
        // n beyond the list, or a null slot, both end as "no trade".
        Trade trade = n <= trades.size() ? trades.get(n - 1) : null;
        if (trade == null) return "The trader has no trade " + n + ".";
        double discount = discount(player, faction);
        Inventory inv = player.getInventory();
        // Every payment item is checked first, so a trade that fails takes nothing.
        for (Map.Entry<Item, Integer> e : trade.give().entrySet()) {
            if (count(inv, e.getKey()) < price(e.getValue(), discount)) return "You need " + describe(trade.give(), discount) + ".";
        }
        trade.give().forEach((item, count) -> {
            int left = price(count, discount);
            // Takes from slot after slot until the discounted price is paid; removeItem returns
            // what it actually took.
            for (int i = 0; i < inv.getContainerSize() && left > 0; i++) {
                if (inv.getItem(i).is(item)) left -= inv.removeItem(i, left).getCount();
            }
        });
        if (trade.get().isEmpty()) {
            ItemStack contract = MercContract.create(faction, player.getRandom());
            // The contract goes into the inventory, or is dropped at the player when it does not
            // fit.
            if (!inv.add(contract)) player.drop(contract, false);
        }
        trade.get().forEach((item, count) -> {
            for (int left = count; left > 0; ) {
                // Goods are split into stacks of the item's default max size: 100 iron at 64 gives
                // a stack of 64 and one of 36.
                ItemStack stack = new ItemStack(item, Math.min(left, item.getDefaultMaxStackSize()));
                left -= stack.getCount();
                if (!inv.add(stack)) player.drop(stack, false);
            }
        });
        player.sendSystemMessage(Component.literal("You traded " + describe(trade.give(), discount) + " for "
                + goods(trade) + ".").withStyle(ChatFormatting.GREEN));
        // caravan_trade reputation is added after each completed trade.
        Reputation.add(player, faction, Config.REP_CARAVAN_TRADE.get());
        return null;
    }

    private static int count(Inventory inv, Item item) {
        int n = 0;
        // Sums matching stacks across every slot of the inventory.
        for (int i = 0; i < inv.getContainerSize(); i++) if (inv.getItem(i).is(item)) n += inv.getItem(i).getCount();
        return n;
    }
}
