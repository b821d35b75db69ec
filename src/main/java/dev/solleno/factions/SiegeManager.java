package dev.solleno.factions;

import dev.solleno.Config;
import dev.solleno.SolleNo;
import dev.solleno.compat.GuardVillagers;
import dev.solleno.diplomacy.Reputation;
import dev.solleno.mercenary.Mercenaries;
import dev.solleno.platform.Compat;
import dev.solleno.platform.Ids;
import dev.solleno.platform.Loot;
import dev.solleno.platform.MobData;
import dev.solleno.platform.Modifiers;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.BannerBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

import static dev.solleno.Config.*;
import static dev.solleno.factions.WarManager.factionName;
import static net.minecraft.ChatFormatting.*;

/**
 * Siege wars: the owning player is the defending 'faction' and gets a commander they must keep alive, the attackers come in up to three
 * scaling waves (scouts, the main force, the leader's escort).
 */
public final class SiegeManager {

    /** Chest loot table for the siege reward. */
    public static final ResourceLocation REWARD_LOOT = Ids.of("solleno", "chests/war_reward");

    private static final ResourceLocation COMMANDER_HEALTH_ID = Ids.of("solleno", "commander_health");
    private static final ResourceLocation COMMANDER_STEADY_ID = Ids.of("solleno", "commander_steady");
    private static final ResourceLocation COMMANDER_FROZEN_ID = Ids.of("solleno", "commander_frozen");
    private static final ResourceLocation LEADER_HEALTH_ID = Ids.of("solleno", "leader_health");
    private static final ResourceLocation LEADER_ARMOR_ID = Ids.of("solleno", "leader_armor");
    private static final ResourceLocation SCOUT_SPEED_ID = Ids.of("solleno", "scout_speed");

    /** Role names stored on a war member. */
    public static final String ROLE_COMMANDER = "Commander";
    public static final String ROLE_LEADER = "Leader";
    public static final String ROLE_SCOUT = "Scout";
    public static final String ROLE_ENGINEER = "Engineer";

    /** Blocks siege attackers never break. */
    public static final TagKey<Block> UNBREAKABLE = TagKey.create(Registries.BLOCK, Ids.of("solleno", "siege_unbreakable"));

    /** How often we check whether the attackers can reach the commander, and how many mobs we check per run. */
    private static final long PATH_CHECK_TICKS = 100L;
    /**
     * Paths are only built for this many of the attackers nearest the commander, which bounds the
     * pathfinding cost of each run.
     */
    private static final int PATH_CHECK_MOBS = 4;

    /** Number of waves. After the last one only reinforcements follow. */
    public static final int LAST_WAVE = 3;

    /** How long a fleeing mob runs before it is removed. */
    private static final long FLEE_TICKS = 8 * 20L;

    /** Movement speed bonus for scouts. */
    private static final double SCOUT_SPEED_BONUS = 0.30;

    /** How many tries to find a leader type that can carry a gun. */
    private static final int LEADER_PICK_ATTEMPTS = 8;

    /** Commander health bar per war id. */
    private static final Map<Integer, ServerBossEvent> BOSS_BARS = new HashMap<>();

    private SiegeManager() {}

    static void reset() {
        // Players are removed before the map is cleared so clients stop showing stale bars.
        for (ServerBossEvent bar : BOSS_BARS.values()) bar.removeAllPlayers();
        BOSS_BARS.clear();
    }

    /** Player-initiated siege. */
    public static WarManager.StartResult declare(ServerPlayer player, Faction attackers) {
        if (attackers.totalSpawnWeight() <= 0)
            return WarManager.StartResult.fail("Faction '" + attackers.id() + "' has no mob with a spawn_weight in factions.json.");
        WarData data = WarManager.data();
        if (data == null) return WarManager.StartResult.fail("World data is not ready yet.");

        // only one running siege per player
        for (War war : data.all()) {
            // Only this command path enforces one siege per player. declareAt itself does not
            // check.
            if (war.isSiege() && war.isRunning() && player.getUUID().equals(war.owner))
                return WarManager.StartResult.fail("You are already under siege (war #" + war.id + ").");
        }
        return declareAt(player.serverLevel(), player, attackers, player.blockPosition(), player.getYRot(), false,
                Adaptive.powerForCommand(player));
    }

    /**
     * Starts a siege against the given player at the given spot, with the commander placed there.
     */
    public static WarManager.StartResult declareAt(ServerLevel level, ServerPlayer player, Faction attackers, BlockPos pos, float yaw, boolean natural, float power) {
        WarData data = WarManager.data();
        if (data == null) return WarManager.StartResult.fail("World data is not ready yet.");

        long now = WarManager.now(level.getServer());
        War war = data.create(War.Type.SIEGE, level.dimension(), pos, now, "defenders", attackers.id());
        war.owner = player.getUUID();
        war.ownerName = player.getGameProfile().getName();
        war.natural = natural;
        war.power = power;

        Villager commander = spawnCommander(level, war, pos, yaw);
        if (commander == null) {
            // The war record already exists, so it is dropped here to leave no war without a
            // commander.
            data.remove(war.id);
            return WarManager.StartResult.fail("The commander could not be placed here. Try a free spot.");
        }
        war.commander = commander.getUUID();
        war.side(0).members.add(commander.getUUID());
        // initial counts the commander alone. Allies add to it later.
        war.side(0).initial = 1; // the commander is the only defender

        // the owner counts as a hostile player for the attackers
        war.side(1).hostilePlayers.add(player.getUUID());
        // The delay is in seconds, and ×20 turns it into ticks.
        war.nextWaveTick = now + FW_SIEGE_FIRST_WAVE_DELAY.get() * 20L;
        data.setDirty();

        Vec3 center = Vec3.atCenterOf(pos);
        Notices.send(level, center, war.owner, Notices.Kind.SIEGE,
                Component.literal("⚔ SIEGE ⚔").withStyle(RED, BOLD),
                p -> attackers.displayName()
                        .append(Component.literal(" are coming for ").withStyle(GRAY))
                        .append(factionName(war, 0)),
                true);
        Notices.radio(level, center, war.owner, "Commander reporting. Hold this position, the enemy is on its way!");
        return new WarManager.StartResult(war, null);
    }

    /**
     * Spawns the commander villager: frozen in place, immune to knockback, with the configured health.
     */
    private static Villager spawnCommander(ServerLevel level, War war, BlockPos pos, float yaw) {
        Villager commander = EntityType.VILLAGER.create(level);
        if (commander == null) return null;
        commander.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yaw, 0f);
        Compat.finalizeSpawnWithEvent(commander, level, level.getCurrentDifficultyAt(pos), MobSpawnType.EVENT);
        commander.setPersistenceRequired();

        MobData.set(commander, MobData.WAR_MEMBER, new WarMember(war.id, 0, "defenders", ROLE_COMMANDER));

        WarManager.setTotal(commander, Attributes.MAX_HEALTH, COMMANDER_HEALTH_ID,
                FW_SIEGE_COMMANDER_HEALTH.get());
        WarManager.addModifier(commander, Attributes.KNOCKBACK_RESISTANCE, COMMANDER_STEADY_ID, 1.0);

        AttributeInstance speed = commander.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null) {
            Modifiers.remove(speed, COMMANDER_FROZEN_ID);
            // A MULTIPLY_TOTAL of -1 multiplies the final speed by 0, so the commander cannot
            // walk. Removing the id first keeps a repeated call from stacking a second modifier.
            Modifiers.addPermanent(speed, COMMANDER_FROZEN_ID, -1.0, Modifiers.Op.MULTIPLY_TOTAL);
        }
        // Health is set after the max health is raised, otherwise the commander would start at the
        // old maximum.
        commander.setHealth(commander.getMaxHealth());

        if (FW_NAMEPLATES.get()) {
            commander.setCustomName(Roles.nameplate(commander, null, factionName(war, 0)));
            commander.setCustomNameVisible(true);
        }
        // If the world rejects the entity, the null result makes declareAt remove the new war
        // again.
        return level.addFreshEntity(commander) ? commander : null;
    }

    /** Per-tick siege update. */
    static void tick(ServerLevel level, War war, long now) {
        LivingEntity commander = commanderEntity(level, war);

        updateBossBar(level, war, commander);
        tickFleeing(level, war, now);
        steerBrainAttackers(level, war, commander);

        // periodic check whether the attackers can still reach the commander
        if (now % PATH_CHECK_TICKS < 20L) checkProgress(level, war, commander, now);

        // handleStuck can finish the war, so isRunning is checked again below before any wave
        // logic runs.
        if (war.isRunning()) handleStuck(level, war, now);

        if (!war.isRunning()) return;

        // Running past the maximum time ends the war with -1, meaning the attackers withdrew.
        if (now - war.startTick > FW_SIEGE_MAX_SECONDS.get() * 20L) {
            WarManager.finish(level, war, -1, now);
            return;
        }

        War.Side attackers = war.side(1);
        if (war.wave < LAST_WAVE) {
            // A non-negative nextWaveTick means a wave is scheduled but not yet spawned. Once
            // spawnWave sets it back to -1, the wave counts as running and only engineer refills
            // happen.
            if (war.nextWaveTick >= 0) {
                if (now >= war.nextWaveTick) spawnWave(level, war, war.wave + 1, now);
            } else {
                tickEngineerRefill(level, war, now);
            }
            // This only fires while a wave is running (nextWaveTick is -1), so it schedules the
            // next wave exactly once per wave. It fires when the wave is beaten or has outlived
            // its time limit.
            if (war.nextWaveTick < 0 && (WarManager.defeated(attackers)
                    || now - war.waveStartTick > FW_SIEGE_MAX_WAVE_SECONDS.get() * 20L)) {
                // the wave is beaten, or it has run for too long
                int pause = FW_SIEGE_WAVE_PAUSE.get();
                war.nextWaveTick = now + pause * 20L;
                WarManager.setDirty();
                if (WarManager.defeated(attackers))
                    Notices.radio(level, center(war), war.owner, "Wave beaten! The next one arrives in " + pause + " seconds, get ready.");
                else
                    Notices.radio(level, center(war), war.owner, "More of them are coming in " + pause + " seconds!");
            }
            // Returning here keeps reinforcements, morale and the victory check out of the earlier
            // waves.
            return;
        }

        // last wave: reinforcements and morale until the attackers are gone
        tickEngineerRefill(level, war, now);
        tickReinforcements(level, war, now);
        checkMorale(level, war, now);
        // Once the last wave is defeated, the defenders (side 0) win.
        if (WarManager.defeated(attackers)) WarManager.finish(level, war, 0, now);
    }

    private static Vec3 center(War war) {
        return Vec3.atCenterOf(war.center);
    }

    private static void spawnWave(ServerLevel level, War war, int wave, long now) {
        Faction faction = FactionRegistry.get(war.side(1).faction);
        // Without a usable faction no attacker can spawn, so the siege ends with -1.
        if (faction == null || faction.totalSpawnWeight() <= 0) {
            WarManager.finish(level, war, -1, now);
            return;
        }

        // waves head for the commander, or the center if he is gone
        LivingEntity commander = commanderEntity(level, war);
        Vec3 target = commander != null ? commander.position() : center(war);
        Vec3 anchor = findWaveAnchor(level, target);

        // The wave counter and timers advance before the anchor is checked, so a wave with no spot
        // is used up rather than retried.
        war.wave = wave;
        war.waveStartTick = now;
        // -1 marks the wave as running. The tick loop then waits for defeat or the wave timeout
        // before scheduling the next one.
        war.nextWaveTick = -1;
        WarManager.setDirty();

        // The notice and the zero size tell the tick loop and morale that nothing arrived.
        if (anchor == null) {
            // no loaded spot for the wave
            Notices.radio(level, center(war), war.owner, "The enemy couldn't get through this time.");
            war.lastWaveSize = 0;
            return;
        }

        // The direction is measured from the target, not from each player. The title uses each
        // player's own position.
        String direction = WarManager.direction(target, BlockPos.containing(anchor));
        double gunChance = FW_WAR_GUN_CHANCE.get();
        int spawned;
        Component title;
        String radio;
        switch (wave) {
            case 1 -> {
                spawned = WarManager.spawnPooled(level, war, 1, faction, anchor, target,
                        Adaptive.scaleSize(FW_SIEGE_SCOUTS.get(), war.power), ROLE_SCOUT, gunChance,
                        SiegeManager::makeScout);
                title = Component.literal("Scouts").withStyle(YELLOW);
                radio = "Scouts spotted to the " + direction + "!";
            }
            case 2 -> {
                spawned = WarManager.spawnPooled(level, war, 1, faction, anchor, target,
                        Adaptive.scaleSize(FW_SIEGE_WAVE_SIZE.get(), war.power), "", gunChance, null);
                title = Component.literal("Main force").withStyle(RED);
                radio = "Main force incoming from the " + direction + "! Stand your ground!";
            }
            default -> {
                spawned = spawnLeader(level, war, faction, anchor, target) ? 1 : 0;
                spawned += WarManager.spawnPooled(level, war, 1, faction, anchor, target,
                        Adaptive.scaleSize(FW_SIEGE_ESCORT.get(), war.power), "", gunChance, null);
                title = Component.literal("Their leader").withStyle(DARK_RED);
                radio = "Their leader is coming from the " + direction + "! Take him down and they'll break!";
            }
        }
        war.lastWaveSize = spawned;

        // allied factions may help in the last wave
        if (wave >= LAST_WAVE) spawnAllyHelp(level, war, faction, target, anchor);

        // The budget is reset on every wave, not added to. Reinforcements add to it later.
        war.buildBudget = FW_SIEGE_BUILD_BLOCKS.get();
        if (FW_SIEGE_BREAKERS.get() == Config.Breakers.LEADER_AND_ENGINEERS)
            spawnEngineers(level, war, faction, anchor, target);

        // initial adds up across all waves.
        war.side(1).initial += spawned;
        WarManager.setDirty();

        if (spawned == 0) {
            Notices.radio(level, center(war), war.owner, "The enemy couldn't get through this time.");
            return;
        }
        Notices.send(level, center(war), war.owner, Notices.Kind.SIEGE,
                Component.literal("Wave " + wave + "/" + LAST_WAVE + ": ").withStyle(GOLD).append(title),
                p -> faction.displayName()
                        .append(Component.literal(" from the "
                                + WarManager.direction(p.position(), BlockPos.containing(anchor))
                                + " (" + war.lastWaveSize + ")").withStyle(GRAY)),
                wave == 1 || wave == LAST_WAVE);
        Notices.radio(level, center(war), war.owner, radio);
    }

    /**
     * A random faction the owner is allied with and that is hostile to the attackers sends soldiers to help.
     */
    private static void spawnAllyHelp(ServerLevel level, War war, Faction attackers, Vec3 commanderPos, Vec3 enemyAnchor) {
        int size = REP_ALLY_REINFORCEMENTS.get();
        if (size <= 0 || war.owner == null || !Reputation.enabled()) return;

        // An offline owner has no reputation to read, so no allies come.
        ServerPlayer owner = level.getServer().getPlayerList().getPlayer(war.owner);
        if (owner == null) return;

        List<Faction> allies = new ArrayList<>();
        for (Faction faction : FactionRegistry.all()) {
            if (faction.totalSpawnWeight() <= 0 || !faction.isHostileTo(attackers)) continue;
            if (Reputation.tier(owner, faction) == Reputation.Tier.ALLIED) allies.add(faction);
        }
        if (allies.isEmpty()) return;
        // One ally is chosen at random among the qualifying factions.
        Faction ally = allies.get(level.getRandom().nextInt(allies.size()));

        // place the allies a few blocks from the commander toward the enemy; at the commander if that is too close or not loaded
        Vec3 toward = new Vec3(enemyAnchor.x - commanderPos.x, 0, enemyAnchor.z - commanderPos.z);
        // Example: an enemy anchor 48 blocks east puts the allies 8 blocks east of the commander.
        // A gap under one block would make the direction meaningless.
        Vec3 anchor = toward.lengthSqr() < 1 ? commanderPos : commanderPos.add(toward.normalize().scale(8));
        if (!level.isLoaded(BlockPos.containing(anchor))) anchor = commanderPos;

        // The allies join side 0 and head for the enemy anchor.
        int spawned = WarManager.spawnGroup(level, war, 0, ally, anchor, enemyAnchor, size, "",
                FW_WAR_GUN_CHANCE.get(), null);
        if (spawned > 0) {
            war.side(0).initial += spawned;
            WarManager.setDirty();
            Notices.radio(level, center(war), war.owner,
                    "Our allies, the " + ally.name() + ", sent " + spawned
                            + (spawned == 1 ? " soldier" : " soldiers") + " to help us!");
        }
    }

    /** Returns {anchor, target} for a new attacker group, or null if no loaded spot was found. */
    static Vec3[] reinforcementSpot(ServerLevel level, War war) {
        LivingEntity commander = commanderEntity(level, war);
        Vec3 target = commander != null ? commander.position() : center(war);
        Vec3 anchor = findWaveAnchor(level, target);
        return anchor == null ? null : new Vec3[]{anchor, target};
    }

    /**
     * In the last wave, reinforcements arrive periodically as long as the leader stands, up to the alive cap.
     */
    private static void tickReinforcements(ServerLevel level, War war, long now) {
        int size = Adaptive.scaleSize(FW_SIEGE_REINFORCE_SIZE.get(), war.power);
        if (size <= 0 || war.leader == null || war.leaderFell || war.routed) return;

        long interval = FW_SIEGE_REINFORCE_SECONDS.get() * 20L;
        // The first call after the leader appears only arms the timer, so the first reinforcement
        // comes one full interval later.
        if (war.nextReinforcementTick < 0) {
            war.nextReinforcementTick = now + interval;
            return;
        }
        if (now < war.nextReinforcementTick) return;
        // The timer moves on before the cap and anchor checks, so a blocked attempt waits a full
        // interval before the next try.
        war.nextReinforcementTick = now + interval;

        War.Side attackers = war.side(1);
        // Example: a cap of 30 with 24 members alive and a size of 10 spawns 6.
        int room = FW_WAR_MAX_ALIVE.get() - attackers.members.size();
        Faction faction = FactionRegistry.get(attackers.faction);
        if (room <= 0 || faction == null || faction.totalSpawnWeight() <= 0) return;

        LivingEntity commander = commanderEntity(level, war);
        Vec3 target = commander != null ? commander.position() : center(war);
        Vec3 anchor = findWaveAnchor(level, target);
        if (anchor == null) return;

        int spawned = WarManager.spawnGroup(level, war, 1, faction, anchor, target, Math.min(size, room), "",
                FW_WAR_GUN_CHANCE.get(), null);
        if (spawned <= 0) return;

        // Growing lastWaveSize keeps the morale ratio based on everyone who came in the last wave.
        war.lastWaveSize += spawned;
        attackers.initial += spawned;
        // This is integer division. A budget of 20 adds 5 per reinforcement, and anything below 4
        // adds nothing.
        war.buildBudget += FW_SIEGE_BUILD_BLOCKS.get() / 4;
        WarManager.setDirty();
        if (!war.reinforcementsAnnounced) {
            war.reinforcementsAnnounced = true;
            Notices.radio(level, center(war), war.owner, "More of them keep coming as long as their leader stands! Take him out!");
        } else
            Notices.radio(level, center(war), war.owner,
                    "Enemy reinforcements from the " + WarManager.direction(target, BlockPos.containing(anchor)) + "!");
    }

    /** Respawns missing engineers once the refill timer has run out, unless the attackers are routed. */
    private static void tickEngineerRefill(ServerLevel level, War war, long now) {
        if (war.engineerRefillTick < 0 || now < war.engineerRefillTick || war.routed) return;
        // The timer is cleared before the config check, so it fires at most once even if engineers
        // are switched off in the meantime.
        war.engineerRefillTick = -1;
        if (FW_SIEGE_BREAKERS.get() != Config.Breakers.LEADER_AND_ENGINEERS) return;

        Faction faction = FactionRegistry.get(war.side(1).faction);
        LivingEntity commander = commanderEntity(level, war);
        Vec3 target = commander != null ? commander.position() : center(war);
        Vec3 anchor = findWaveAnchor(level, target);
        if (faction != null && anchor != null) spawnEngineers(level, war, faction, anchor, target);
    }

    /** An engineer was lost: start the respawn timer if it is not running yet. */
    static void engineerLost(ServerLevel level, War war) {
        // The timer only starts when none is running, so several losses share one refill.
        if (war.engineerRefillTick < 0)
            war.engineerRefillTick = level.getGameTime() + FW_SIEGE_ENGINEER_RESPAWN.get() * 20L;
    }

    /** Random loaded spot around the target at the siege distance, trying closer rings if needed. */
    private static Vec3 findWaveAnchor(ServerLevel level, Vec3 target) {
        // This makes 3 rings of 8 random angles each, 24 tries in all. Example: a distance of 40
        // tries radii 40, 30 and 20. The height stays that of the target.
        double distance = FW_SIEGE_DISTANCE.get();
        // furthest ring first
        for (double scale : new double[]{1.0, 0.75, 0.5}) {
            for (int i = 0; i < 8; i++) {
                double angle = level.getRandom().nextDouble() * Math.PI * 2;
                Vec3 anchor = target.add(Math.cos(angle) * distance * scale, 0, Math.sin(angle) * distance * scale);
                if (level.isLoaded(BlockPos.containing(anchor))) return anchor;
            }
        }
        return null;
    }

    /**
     * Scouts move faster than the rest.
     */
    private static void makeScout(Mob mob) {
        AttributeInstance speed = mob.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null) {
            Modifiers.remove(speed, SCOUT_SPEED_ID);
            // MULTIPLY_BASE adds 30% of the base speed. Example: a base of 0.25 becomes 0.325.
            Modifiers.addPermanent(speed, SCOUT_SPEED_ID, SCOUT_SPEED_BONUS, Modifiers.Op.MULTIPLY_BASE);
        }
    }

    /** Spawns the attackers' leader, preferring a mob type that can carry a gun. */
    private static boolean spawnLeader(ServerLevel level, War war, Faction faction, Vec3 anchor, Vec3 target) {
        EntityType<?> type = null;
        // try a few picks with a throwaway preview entity
        for (int i = 0; i < LEADER_PICK_ATTEMPTS && type == null; i++) {
            EntityType<?> candidate = BuiltInRegistries.ENTITY_TYPE.get(WarManager.pick(faction, level.getRandom()).entity());
            Entity preview = candidate.create(level);
            if (preview instanceof Mob mob && WarManager.canCarryGun(mob, faction)) type = candidate;
            if (preview != null) preview.discard();
        }
        // If no gun carrier turns up in the tries, any random pick from the faction is used.
        if (type == null) type = BuiltInRegistries.ENTITY_TYPE.get(WarManager.pick(faction, level.getRandom()).entity());
        BlockPos pos = WarManager.findSpawnPos(level, type, anchor, level.getRandom());
        if (pos == null) return false;

        // extra health and armor, and the faction banner on the head
        Mob leader = WarManager.spawnMember(level, type, pos, WarManager.yawTowards(anchor, target), war, 1, faction,
                ROLE_LEADER, 1f, mob -> {
            WarManager.setTotal(mob, Attributes.MAX_HEALTH, LEADER_HEALTH_ID,
                    FW_SIEGE_LEADER_HEALTH.get());
            WarManager.setTotal(mob, Attributes.ARMOR, LEADER_ARMOR_ID,
                    FW_SIEGE_LEADER_ARMOR.get());
            // Health is filled after the max health is raised so the leader starts at full
            // strength.
            mob.setHealth(mob.getMaxHealth());
            mob.setItemSlot(EquipmentSlot.HEAD, leaderBanner(level, faction));
            mob.setDropChance(EquipmentSlot.HEAD, 0f);
        });
        if (leader == null) return false;

        war.side(1).members.add(leader.getUUID());
        war.leader = leader.getUUID();
        // leaderFell is reset so a new leader can be announced and counted again.
        war.leaderFell = false;
        return true;
    }

    /**
     * Illagers get the ominous banner, any other faction the banner whose dye color is closest to the faction color.
     */
    private static ItemStack leaderBanner(ServerLevel level, Faction faction) {
        // The id check is exact, so only the faction with id "illagers" gets the ominous banner.
        if ("illagers".equals(faction.id())) return Compat.ominousBanner(level);

        // The nearest dye is found by squared RGB distance. On a tie the earlier dye is kept, and
        // WHITE is the start value.
        int rgb = faction.color().getValue();
        DyeColor best = DyeColor.WHITE;
        double bestDistance = Double.MAX_VALUE;
        for (DyeColor dye : DyeColor.values()) {
            int c = Compat.dyeRgb(dye);
            double dr = ((c >> 16) & 0xFF) - ((rgb >> 16) & 0xFF);
            double dg = ((c >> 8) & 0xFF) - ((rgb >> 8) & 0xFF);
            double db = (c & 0xFF) - (rgb & 0xFF);
            double distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = dye;
            }
        }
        return new ItemStack(BannerBlock.byColor(best));
    }

    /**
     * The attackers rout once the leader has fallen and the losses reach the morale threshold. Happens only once.
     */
    private static void checkMorale(ServerLevel level, War war, long now) {
        if (war.routed || !war.leaderFell || war.lastWaveSize <= 0) return;
        War.Side attackers = war.side(1);
        // This is the share of the last wave's attackers that is gone. Reinforcements raise
        // lastWaveSize, so they count too. Example: lastWaveSize 20 and 5 members left gives 0.75.
        double fallen = 1.0 - (double) attackers.members.size() / war.lastWaveSize;
        // An empty side does not rout here. The defeat check in tick ends the war instead.
        if (fallen < FW_SIEGE_MORALE.get() || attackers.members.isEmpty()) return;

        war.routed = true;
        for (UUID member : attackers.members) war.fleeing.put(member, now);
        // the engineers leave as well
        for (UUID engineer : war.engineers) war.fleeing.put(engineer, now);
        WarManager.setDirty();
        Notices.radio(level, center(war), war.owner, "They're breaking! The enemy is retreating!");
    }

    /**
     * Fleeing mobs run away from the siege center (from the prey player for hunts) and are removed after FLEE_TICKS.
     */
    static void tickFleeing(ServerLevel level, War war, long now) {
        if (war.fleeing.isEmpty()) return;

        Vec3 from = center(war);
        if (war.isHunt() && war.owner != null) {
            ServerPlayer prey = level.getServer().getPlayerList().getPlayer(war.owner);
            if (prey != null && prey.level() == level) from = prey.position();
        }

        // The entries are copied because finished entries are removed from the map inside the
        // loop.
        for (Map.Entry<UUID, Long> entry : new ArrayList<>(war.fleeing.entrySet())) {
            Entity entity = level.getEntity(entry.getKey());

            // FLEE_TICKS is 160 ticks. A mob that is not loaded is still dropped from the lists
            // once its time is up.
            if (now - entry.getValue() > FLEE_TICKS) {
                if (entity != null) entity.discard();
                war.fleeing.remove(entry.getKey());
                war.side(1).members.remove(entry.getKey());
                war.engineers.remove(entry.getKey());
                WarManager.setDirty();
                continue;
            }

            if (entity instanceof Mob mob && mob.isAlive()) {
                Vec3 away = mob.position().subtract(from);
                // A mob standing on the point it flees from runs along +x, so a zero vector is
                // never normalized.
                away = away.lengthSqr() < 1.0E-4 ? new Vec3(1, 0, 0) : away.normalize();
                // The goal is recomputed each tick, 24 blocks further away from the flee point.
                Vec3 goal = mob.position().add(away.scale(24));
                mob.setTarget(null);
                // brain mobs get their attack target cleared and a walk target, others use navigation
                if (FactionTargetGoal.usesBrain(mob) && !isEngineer(mob)) {
                    mob.getBrain().eraseMemory(MemoryModuleType.ATTACK_TARGET);
                    mob.getBrain().setMemory(MemoryModuleType.WALK_TARGET, new WalkTarget(goal, 1.3f, 2));
                } else
                    mob.getNavigation().moveTo(goal.x, goal.y, goal.z, 1.3);
            }
        }
    }

    /**
     * Brain-driven attackers without an attack target are walked toward the commander while they are far from him.
     */
    private static void steerBrainAttackers(ServerLevel level, War war, LivingEntity commander) {
        if (commander == null) return;
        for (UUID member : war.side(1).members) {
            if (war.fleeing.containsKey(member)) continue;
            if (!(level.getEntity(member) instanceof Mob mob)) continue;
            if (!FactionTargetGoal.usesBrain(mob) || mob.getBrain().hasMemoryValue(MemoryModuleType.ATTACK_TARGET)) continue;
            // 64 is 8 blocks squared. Closer attackers are left to their own AI.
            if (mob.distanceToSqr(commander) > 64.0)
                mob.getBrain().setMemory(MemoryModuleType.WALK_TARGET, new WalkTarget(commander, 1.0f, 6));
        }
    }

    /** The commander's death loses the siege; the leader's death is announced. */
    static void onMemberDeath(ServerLevel level, War war, LivingEntity entity) {
        long now = WarManager.now(level.getServer());
        // The commander's death gives the attackers (side 1) the win.
        if (entity.getUUID().equals(war.commander)) {
            WarManager.finish(level, war, 1, now);
            return;
        }
        // The leaderFell guard announces the leader's death only once.
        if (entity.getUUID().equals(war.leader) && !war.leaderFell) {
            war.leaderFell = true;
            WarManager.setDirty();
            Notices.radio(level, center(war), war.owner, "Their leader has fallen! Keep pushing!");
        }
    }

    /** The siege has ended: announce the result, send the remaining attackers off and reward a victory. */
    static void onFinish(ServerLevel level, War war) {
        removeBossBar(war);

        // remaining attackers and engineers flee
        for (UUID member : war.side(1).members) war.fleeing.putIfAbsent(member, war.endTick);
        for (UUID engineer : war.engineers) war.fleeing.putIfAbsent(engineer, war.endTick);
        WarManager.setDirty();

        Vec3 center = center(war);
        if (war.winner == 0) {
            Notices.send(level, center, war.owner, Notices.Kind.SIEGE,
                    Component.literal("VICTORY").withStyle(GREEN, BOLD),
                    p -> Component.literal("The ").withStyle(GRAY).append(factionName(war, 1))
                            .append(Component.literal(" were driven off").withStyle(GRAY)),
                    false);
            // The chest is only placed when rewards are enabled. This expression short-circuits.
            boolean chest = FW_SIEGE_REWARD.get() && placeRewardChest(level, war);
            ServerPlayer owner = war.owner == null ? null : level.getServer().getPlayerList().getPlayer(war.owner);
            Faction attackers = FactionRegistry.get(war.side(1).faction);
            if (owner != null && attackers != null) {
                // factions hostile to the attackers think better of the owner
                for (Faction faction : FactionRegistry.all())
                    if (faction.isHostileTo(attackers)) Reputation.add(owner, faction, REP_SIEGE_WON.get());
                Mercenaries.maybeReward(owner, Mercenaries.siegeContractFaction(owner, attackers, owner.getRandom()),
                        "Word of your victory spread.");
            }
            Notices.radio(level, center, war.owner,
                    chest ? "We held the line! I left you some supplies right next to me." : "We held the line! Well done.");
        } else if (war.winner == 1 && war.surrendered) {
            Notices.send(level, center, war.owner, Notices.Kind.SIEGE,
                    Component.literal("SURRENDERED").withStyle(YELLOW, BOLD),
                    p -> Component.literal("The ").withStyle(GRAY).append(factionName(war, 1))
                            .append(Component.literal(" plundered the base and withdraw").withStyle(GRAY)),
                    false);
            Notices.radio(level, center, war.owner, "We lowered our banner. They took what they wanted, at least we're alive.");
        } else if (war.winner == 1) {
            Notices.send(level, center, war.owner, Notices.Kind.SIEGE,
                    Component.literal("SIEGE LOST").withStyle(DARK_RED, BOLD),
                    p -> Component.literal("Your commander has fallen to the ").withStyle(GRAY).append(factionName(war, 1)),
                    true);
        } else // -1: the attackers withdrew
            Notices.send(level, center, war.owner, Notices.Kind.SIEGE,
                    Component.literal("Siege over").withStyle(GRAY),
                    p -> Component.literal("The ").withStyle(GRAY).append(factionName(war, 1)).append(Component.literal(" withdrew").withStyle(GRAY)),
                    false);
    }

    /** The war was removed: drop its boss bar. */
    static void onRemoved(War war) {
        removeBossBar(war);
    }

    /**
     * Places the reward chest next to the commander, on the first replaceable spot with solid ground below
     * (or ground the war broke, which the map reset puts back).
     */
    private static boolean placeRewardChest(ServerLevel level, War war) {
        LivingEntity commander = commanderEntity(level, war);
        BlockPos base = commander != null ? commander.blockPosition() : war.center;
        // This tries 3 heights times the 4 horizontal sides. The first replaceable spot over a
        // sturdy top face, or over a block the map reset puts back, gets the chest.
        for (int dy = 0; dy <= 2; dy++) {
            for (Direction direction : Direction.Plane.HORIZONTAL) {
                BlockPos pos = base.relative(direction).above(dy);
                if (level.getBlockState(pos).canBeReplaced() && (level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP)
                        || war.restore.containsKey(pos.below()))) {
                    level.setBlockAndUpdate(pos, Blocks.CHEST.defaultBlockState());
                    Loot.setChestLoot(level, pos, REWARD_LOOT);
                    return true;
                }
            }
        }
        return false;
    }

    public static LivingEntity commanderEntity(ServerLevel level, War war) {
        // Returns null when the commander is not loaded, is dead, or is not a living entity.
        return level != null && war.commander != null && level.getEntity(war.commander) instanceof LivingEntity living && living.isAlive() ? living : null;
    }

    /** The commander a running siege attacker should go for, or null. */
    public static LivingEntity commanderFor(Mob mob) {
        WarMember member = Factions.member(mob);
        // Only attackers on side 1 have a commander to go for.
        if (member == null || member.side() != 1 || !(mob.level() instanceof ServerLevel level)) return null;
        War war = WarManager.get(member.war());
        if (war == null || !war.isSiege() || !war.isRunning() || war.fleeing.containsKey(mob.getUUID())) return null;
        return commanderEntity(level, war);
    }

    /**
     * Records progress when one of the nearest goal-driven attackers has a path to the commander.
     */
    private static void checkProgress(ServerLevel level, War war, LivingEntity commander, long now) {
        // no commander or first check: start the clock now
        if (commander == null || war.lastProgressTick == 0L) {
            // A zero lastProgressTick means the clock has not started, and handleStuck ignores it.
            // Without a commander the clock keeps resetting, so the siege never counts as stuck.
            war.lastProgressTick = now;
            return;
        }

        List<PathfinderMob> nearest = new ArrayList<>();
        for (UUID member : war.side(1).members) {
            if (war.fleeing.containsKey(member)) continue;
            if (level.getEntity(member) instanceof PathfinderMob mob && mob.isAlive() && !FactionTargetGoal.usesBrain(mob))
                nearest.add(mob);
        }
        // With no goal-driven attacker to test, the run counts as progress, so brain-only
        // attackers never trigger the stuck handling through this check.
        if (nearest.isEmpty()) {
            war.lastProgressTick = now;
            return; // no attacker to check
        }

        // only the few nearest attackers get a path check
        nearest.sort(Comparator.comparingDouble(mob -> mob.distanceToSqr(commander)));
        for (int i = 0; i < Math.min(PATH_CHECK_MOBS, nearest.size()); i++) {
            // Accuracy 1 allows a path that ends within a block of the commander. Only a path that
            // actually reaches him counts.
            Path path = nearest.get(i).getNavigation().createPath(commander, 1);
            if (path != null && path.canReach()) {
                markProgress(level, war, now);
                return;
            }
        }
    }

    /** Resets the stuck clock and clears the stuck flag. */
    private static void markProgress(ServerLevel level, War war, long now) {
        war.lastProgressTick = now;
        if (war.stuck) {
            war.stuck = false;
            WarManager.setDirty();
        }
    }

    /**
     * Damage to the commander counts as progress.
     */
    public static void onCommanderDamaged(ServerLevel level, War war) {
        markProgress(level, war, WarManager.now(level.getServer()));
    }

    /**
     * Without progress for too long, the attackers dig their way through if block breaking is allowed; otherwise, or if that fails
     * too, the siege is called off.
     */
    private static void handleStuck(ServerLevel level, War war, long now) {
        long stuckTicks = FW_SIEGE_STUCK_SECONDS.get() * 20L;
        if (war.lastProgressTick == 0L || now - war.lastProgressTick < stuckTicks) return;

        boolean griefing = level.getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING);
        // The siege is called off if the config says cancel, mob griefing is off, or no one may
        // break blocks.
        if (FW_SIEGE_UNREACHABLE.get() == Config.UnreachableAction.CANCEL
                || !griefing || FW_SIEGE_BREAKERS.get() == Config.Breakers.OFF) {
            // no block breaking, so the siege ends
            Notices.radio(level, center(war), war.owner, "They can't find a way to us and are pulling back.");
            WarManager.finish(level, war, -1, now);
            return;
        }

        // The stuck flag makes the notice and the early wave happen once, until markProgress
        // clears the flag.
        if (!war.stuck) {
            war.stuck = true;
            WarManager.setDirty();
            if (war.wave < LAST_WAVE) {
                // bring the next wave forward
                if (war.nextWaveTick < 0) war.nextWaveTick = now + FW_SIEGE_WAVE_PAUSE.get() * 20L;
                Notices.radio(level, center(war), war.owner, "They can't get through, so they're bringing up more troops!");
            } else
                Notices.radio(level, center(war), war.owner, "They're digging their way through to us!");
        }

        // giving up only happens in the last wave
        if (war.wave < LAST_WAVE) return;

        // Giving up needs the stuck time plus the give-up time without progress. Example: stuck 60
        // s and give-up 120 s means 180 s, or 420 s while someone can still break blocks.
        if (now - war.lastProgressTick <= stuckTicks + FW_SIEGE_GIVE_UP_SECONDS.get() * 20L) return;

        // while they can still break blocks they get more time
        if (canStillBreak(war) && now - war.lastProgressTick <= stuckTicks + 3L * FW_SIEGE_GIVE_UP_SECONDS.get() * 20L) return;

        Notices.radio(level, center(war), war.owner, "They gave up and are withdrawing!");
        WarManager.finish(level, war, -1, now);
    }

    /** Whether siege attackers may break the block at pos: not air, fluid or tagged unbreakable, and not too hard. */
    public static boolean canBreak(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || !state.getFluidState().isEmpty() || state.is(UNBREAKABLE)) return false;
        float hardness = state.getDestroySpeed(level, pos);
        // A negative hardness marks blocks that cannot be broken at all.
        return hardness >= 0f && hardness <= FW_SIEGE_MAX_HARDNESS.get();
    }

    /**
     * The running siege in which this attacker may break and build blocks, or null.
     */
    public static War breakBuildWar(Mob mob) {
        if (!Factions.enabled()) return null;
        if (FW_SIEGE_BREAKERS.get() == Config.Breakers.OFF) return null;
        if (!(mob.level() instanceof ServerLevel level) || !level.getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING)) return null;

        WarMember member = Factions.member(mob);
        if (member == null || member.side() != 1) return null;
        War war = WarManager.get(member.war());
        // Fleeing attackers may no longer break or build.
        return war != null && war.isSiege() && war.isRunning() && !war.fleeing.containsKey(mob.getUUID()) ? war : null;
    }

    /**
     * A block broken by an attacker counts as progress.
     */
    public static void onAttackerBrokeBlock(ServerLevel level, War war) {
        markProgress(level, war, WarManager.now(level.getServer()));
    }

    /** Whether the attackers still have anyone who can break blocks. */
    private static boolean canStillBreak(War war) {
        return switch (FW_SIEGE_BREAKERS.get()) {
            case OFF -> false;
            // Before the last wave this is always true, since more attackers are still to come.
            case ALL_ATTACKERS -> !war.side(1).members.isEmpty() || war.wave < LAST_WAVE;
            // In the last wave only a living leader keeps this true.
            case LEADER_AND_ENGINEERS -> war.wave < LAST_WAVE || (war.leader != null && !war.leaderFell);
        };
    }

    /** The war this entity belongs to, or null. */
    public static War warOf(Entity entity) {
        WarMember member = Factions.member(entity);
        return member == null ? null : WarManager.get(member.war());
    }

    public static boolean isEngineer(Entity entity) {
        WarMember member = Factions.member(entity);
        return member != null && ROLE_ENGINEER.equals(member.role());
    }

    public static War engineerWar(Mob mob) {
        if (!Factions.enabled() || !isEngineer(mob)) return null;
        if (!(mob.level() instanceof ServerLevel level) || !level.getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING)) return null;
        War war = warOf(mob);
        return war != null && war.isSiege() && war.isRunning() && !war.fleeing.containsKey(mob.getUUID()) ? war : null;
    }

    /** Puts the build block back in the engineer's main hand and clears the offhand. */
    public static void restoreEngineerTools(Mob mob) {
        WarMember member = Factions.member(mob);
        War war = member == null ? null : WarManager.get(member.war());
        BlockState block = war == null ? Blocks.COBBLESTONE.defaultBlockState() : buildBlock(war);
        mob.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(block.getBlock()));
        mob.setDropChance(EquipmentSlot.MAINHAND, 0f);
        mob.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
        mob.setDropChance(EquipmentSlot.OFFHAND, 0f);
    }

    /**
     * The block the attackers build with: the attacking faction's build block, or cobblestone if it is unknown or missing.
     */
    public static BlockState buildBlock(War war) {
        Faction faction = FactionRegistry.get(war.side(1).faction);
        if (faction != null) {
            Block block = BuiltInRegistries.BLOCK.get(faction.buildBlock());
            // An unknown block id looks up as air, which falls back to cobblestone.
            if (block != Blocks.AIR) return block.defaultBlockState();
        }
        return Blocks.COBBLESTONE.defaultBlockState();
    }

    /** Takes one block from the war's build budget; false if it is used up. */
    static boolean useBuildBudget(War war) {
        // The budget never goes below zero.
        if (war.buildBudget <= 0) return false;
        war.buildBudget--;
        WarManager.setDirty();
        return true;
    }

    /**
     * Tops the engineers up to the configured count.
     */
    private static void spawnEngineers(ServerLevel level, War war, Faction faction, Vec3 anchor, Vec3 target) {
        // forget engineers that are dead or not loaded
        war.engineers.removeIf(uuid -> !(level.getEntity(uuid) instanceof Mob mob) || !mob.isAlive());

        // Engineers that are dead or not loaded were forgotten just above, so they get replaced. A
        // zero or negative count spawns none.
        int missing = FW_SIEGE_ENGINEERS.get() - war.engineers.size();
        for (int i = 0; i < missing; i++) {
            EntityType<?> type = engineerType(level, faction);
            // No suitable type means none will ever be found, so the loop stops. A missing spawn
            // spot only skips one try.
            if (type == null) return; // the faction has no mob that can be an engineer
            BlockPos pos = WarManager.findSpawnPos(level, type, anchor, level.getRandom());
            if (pos == null) continue;

            BlockState block = buildBlock(war);
            Mob engineer = WarManager.spawnMember(level, type, pos, WarManager.yawTowards(anchor, target), war, 1, faction,
                    ROLE_ENGINEER, 0, mob -> {
                // Engineers take no damage. They leave by fleeing or are replaced on the refill
                // timer.
                mob.setInvulnerable(true);
                mob.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(block.getBlock()));
                mob.setDropChance(EquipmentSlot.MAINHAND, 0f);
                mob.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
            });
            if (engineer != null) {
                // engineers are tracked apart from the fighting members
                war.side(1).members.remove(engineer.getUUID());
                war.engineers.add(engineer.getUUID());
                WarManager.setDirty();
            }
        }
    }

    /**
     * Picks a mob type with hands for engineers, preferring ones that are not brain-driven.
     */
    private static EntityType<?> engineerType(ServerLevel level, Faction faction) {
        List<EntityType<?>> goalMobs = new ArrayList<>();
        List<EntityType<?>> brainMobs = new ArrayList<>();
        Set<EntityType<?>> seen = new HashSet<>();
        for (Faction.SpawnEntry entry : faction.spawns()) {
            EntityType<?> candidate = BuiltInRegistries.ENTITY_TYPE.get(entry.entity());
            // Each entity type is previewed only once, even if it is listed several times.
            if (!seen.add(candidate)) continue;
            Entity preview = candidate.create(level);
            if (preview == null) continue;
            boolean hands = preview instanceof PathfinderMob mob
                    && (GuardVillagers.isGuard(mob) || WarManager.canCarryGun(mob, faction));
            boolean brain = preview instanceof Mob brainMob && FactionTargetGoal.usesBrain(brainMob);
            preview.discard();
            if (hands) (brain ? brainMobs : goalMobs).add(candidate);
        }
        // Goal-driven types are preferred. Brain-driven ones are only a fallback.
        List<EntityType<?>> pool = goalMobs.isEmpty() ? brainMobs : goalMobs;
        if (pool.isEmpty()) {
            SolleNo.LOGGER.warn("[Faction Wars] Faction {} has no mob with hands, so it can't have engineers", faction.id());
            return null;
        }
        return pool.get(level.getRandom().nextInt(pool.size()));
    }

    public static boolean isCommander(Entity entity) {
        WarMember member = Factions.member(entity);
        return member != null && ROLE_COMMANDER.equals(member.role());
    }

    /** Shows the commander's health to players in range and to the owner. */
    private static void updateBossBar(ServerLevel level, War war, LivingEntity commander) {
        // One bar is created lazily per war id. removeBossBar and reset drop it again.
        ServerBossEvent bar = BOSS_BARS.computeIfAbsent(war.id, id -> {
            ServerBossEvent created = new ServerBossEvent(Component.literal("Commander - ").withStyle(GOLD)
                    .append(factionName(war, 0)), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.NOTCHED_10);
            created.setDarkenScreen(false);
            return created;
        });
        // Without a commander the bar keeps its last value.
        if (commander != null) bar.setProgress(Mth.clamp(commander.getHealth() / commander.getMaxHealth(), 0f, 1f));

        Vec3 center = center(war);
        // The player list is copied because players are removed while iterating.
        for (ServerPlayer player : new ArrayList<>(bar.getPlayers())) {
            if (player.level() != level || player.hasDisconnected()) bar.removePlayer(player);
        }
        for (ServerPlayer player : level.players()) {
            // The owner sees the bar anywhere in this level. Players in another level are removed
            // by the loop above.
            boolean show = Notices.isInRange(player, center) || player.getUUID().equals(war.owner);
            if (show && !bar.getPlayers().contains(player)) bar.addPlayer(player);
            else if (!show && bar.getPlayers().contains(player)) bar.removePlayer(player);
        }
    }

    private static void removeBossBar(War war) {
        ServerBossEvent bar = BOSS_BARS.remove(war.id);
        if (bar != null) bar.removeAllPlayers();
    }
}
