package dev.solleno.factions;

import dev.solleno.Config;
import dev.solleno.factions.events.NaturalEvents;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityMobGriefingEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Faction Wars glue: loads factions.json, ticks the wars, reports deaths and player attacks,
 * gives mobs faction targeting and applies the war damage rules and sun protection.
 */
public final class FactionHandler {

    /** Target selector priority and scan interval (ticks) of {@link FactionTargetGoal}. */
    private static final int TARGET_PRIORITY = 2;
    private static final int SCAN_TICKS = 10;

    /** The entity being ticked and its fire ticks before, to see whether it caught fire in its own tick. */
    private static Entity ticking;
    private static int fireBefore;

    private FactionHandler() {}

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        FactionRegistry.load();
    }

    /** Tags are loaded now, so unknown or empty faction tags can be reported. */
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        FactionRegistry.clearCache();
        FactionRegistry.validateTags();
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        WarManager.reset();
        NaturalEvents.reset();
        BlockDamage.reset();
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (!Factions.enabled()) return;
        MinecraftServer server = event.getServer();
        // Once a second: war supply and siege checks count on that cadence.
        if (server.getTickCount() % 20 == 0) WarManager.tick(server);
        for (ServerLevel level : server.getAllLevels()) BlockDamage.tick(level);
    }

    @SubscribeEvent
    public static void onEntityTickPre(EntityTickEvent.Pre event) {
        ticking = event.getEntity();
        fireBefore = ticking.getRemainingFireTicks();
    }

    /** sun_protection: a war mob that caught fire in its own tick under the open daylight sky (undead) doesn't burn. */
    @SubscribeEvent
    public static void onEntityTickPost(EntityTickEvent.Post event) {
        Entity entity = event.getEntity();
        if (entity != ticking || entity.getRemainingFireTicks() <= fireBefore || !Factions.enabled()
                || !Config.FW_WAR_SUN_PROTECTION.get() || !Factions.isWarMob(entity)) return;
        Level level = entity.level();
        if (level.isDay() && level.canSeeSky(BlockPos.containing(entity.getEyePosition()))) {
            entity.setRemainingFireTicks(Math.max(0, fireBefore - 1));
        }
    }

    /** event_fire: war blazes and ghasts may not grief, which the host asks before their fireballs set fire. */
    @SubscribeEvent
    public static void onMobGriefing(EntityMobGriefingEvent event) {
        EntityType<?> type = event.getEntity().getType();
        if ((type == EntityType.BLAZE || type == EntityType.GHAST) && Factions.enabled() && !Config.FW_EVENT_FIRE.get()
                && Factions.isWarMob(event.getEntity())) event.setCanGrief(false);
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (!Factions.enabled()) return;
        WarMember member = Factions.member(event.getEntity());
        if (member != null) WarManager.onMemberDeath(event.getEntity(), member);
        if (event.getEntity() instanceof ServerPlayer player) HuntManager.onPreyDeath(player);
    }

    /** Every mob gets the faction target goal once; it decides itself whether it acts. */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof Mob mob)) return;
        NaturalFactions.assign(mob);
        for (WrappedGoal goal : mob.targetSelector.getAvailableGoals()) {
            if (goal.getGoal() instanceof FactionTargetGoal) return;
        }
        mob.targetSelector.addGoal(TARGET_PRIORITY, new FactionTargetGoal(mob, SCAN_TICKS));
    }

    @SubscribeEvent
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        if (Config.SPEC.isLoaded() && event.getEntity() instanceof Mob mob
                && Factions.isForbiddenTarget(mob, event.getNewAboutToBeSetTarget())) {
            event.setCanceled(true);
        }
    }

    /** NORMAL priority: runs after the HIGH handlers and after DiplomacyHandler (registered earlier). */
    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (!Factions.enabled()) return;
        LivingEntity victim = event.getEntity();
        Entity attacker = event.getSource().getEntity();
        if (SiegeManager.isCommander(victim)) {
            if (attacker instanceof Player && !Config.FW_SIEGE_COMMANDER_PLAYER_DAMAGE.get()) {
                event.setCanceled(true);
                return;
            }
            War war = SiegeManager.warOf(victim);
            if (war != null && victim.level() instanceof ServerLevel level) SiegeManager.onCommanderDamaged(level, war);
        }
        if (attacker == null || attacker == victim) return;
        // Friendly fire: stray bullets, arrows and explosions of allied mobs.
        if (!(attacker instanceof Player) && !Config.FW_FRIENDLY_FIRE.get()
                && Factions.relation(attacker, victim) == Relation.ALLY) {
            event.setCanceled(true);
            return;
        }
        WarMember victimMember = Factions.member(victim);
        if (attacker instanceof ServerPlayer player && victimMember != null) WarManager.onPlayerAttack(player, victimMember);
        WarMember attackerMember = Factions.member(attacker);
        if (attackerMember == null) return;
        if (victim instanceof Player) {
            War war = WarManager.get(attackerMember.war());
            event.setAmount(event.getAmount() * (float) Adaptive.playerDamage(war == null ? -1f : war.power));
        } else if (victimMember != null) {
            event.setAmount(event.getAmount() * Config.FW_WAR_DAMAGE_MULTIPLIER.get().floatValue());
        }
    }
}
