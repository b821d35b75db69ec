package dev.solleno.factions;

import dev.solleno.Config;
import dev.solleno.factions.events.NaturalEvents;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.phys.Vec3;

import static net.minecraft.ChatFormatting.*;

/**
 * Hunts and ambushes: a party of one faction goes after one player (the war owner, side 0 has no
 * mobs). Hunters always know where he is. Ends when they are all dead (the prey wins), the prey
 * dies (the hunters win), or they give up (time limit, prey too far away, gone or elsewhere).
 */
public final class HuntManager {

    /** Hunters farther than this walk toward the prey in legs of this length (path range). */
    private static final double LEG = 16.0;

    private HuntManager() {}

    public static WarManager.StartResult start(ServerPlayer prey, Faction hunters, War.Type type, Vec3 anchor, int size, float power) {
        WarData data = WarManager.data();
        if (data == null) return WarManager.StartResult.fail("World data is not ready yet.");
        ServerLevel level = prey.serverLevel();
        War war = data.create(type, level.dimension(), BlockPos.containing(anchor), WarManager.now(level.getServer()),
                "prey", hunters.id());
        war.owner = prey.getUUID();
        war.ownerName = prey.getGameProfile().getName();
        war.natural = true;
        war.power = power;
        // Without this the hunters would count the prey as neutral and never target him.
        war.side(1).hostilePlayers.add(prey.getUUID());
        int spawned = WarManager.spawnPooled(level, war, 1, hunters, anchor, prey.position(),
                Adaptive.scaleSize(size, power), "", Config.FW_WAR_GUN_CHANCE.get(), null);
        if (spawned == 0) {
            data.remove(war.id);
            return WarManager.StartResult.fail("The " + hunters.name() + " could not spawn there (no free ground).");
        }
        war.side(1).initial = spawned;
        data.setDirty();
        steer(level, war, prey);

        boolean ambush = type == War.Type.AMBUSH;
        Notices.send(level, prey.position(), prey.getUUID(), ambush ? Notices.Kind.AMBUSH : Notices.Kind.HUNT,
                Component.literal(ambush ? "AMBUSH!" : "\u2620 HUNTED \u2620").withStyle(RED, BOLD),
                p -> hunters.displayName().append(Component.literal(ambush ? " attack " : " are hunting ").withStyle(GRAY))
                        .append(WarManager.factionName(war, 0))
                        .append(Component.literal(" (" + spawned + ")").withStyle(GRAY)),
                !ambush);
        return new WarManager.StartResult(war, null);
    }

    /** Once a second (WarManager's cadence): end checks, then the hunters are sent at the prey. */
    static void tick(ServerLevel level, War war, long now) {
        ServerPlayer prey = war.owner == null ? null : level.getServer().getPlayerList().getPlayer(war.owner);
        int seconds = war.type == War.Type.AMBUSH ? Config.FW_AMBUSH_MAX_SECONDS.get() : Config.FW_HUNT_MAX_SECONDS.get();
        if (WarManager.defeated(war.side(1))) {
            WarManager.finish(level, war, 0, now);
        } else if (prey == null || prey.level() != level || now - war.startTick > seconds * 20L || escaped(level, war, prey)) {
            WarManager.finish(level, war, -1, now);
        } else {
            steer(level, war, prey);
        }
    }

    /** The prey died: the hunters won (caught here, as a respawn may come before the next tick). */
    static void onPreyDeath(ServerPlayer prey) {
        for (War war : WarManager.all()) {
            if (war.isHunt() && war.isRunning() && prey.getUUID().equals(war.owner) && prey.level().dimension() == war.dimension)
                WarManager.finish(prey.serverLevel(), war, 1, WarManager.now(prey.server));
        }
    }

    /** No loaded hunter within the despawn distance of the prey (pending ones still count as coming). */
    private static boolean escaped(ServerLevel level, War war, ServerPlayer prey) {
        if (war.side(1).members.isEmpty()) return false;
        double max = Config.FW_EVENTS_DESPAWN_DISTANCE.get();
        for (UUID uuid : war.side(1).members) {
            if (level.getEntity(uuid) instanceof Mob mob && mob.isAlive() && mob.distanceToSqr(prey) <= max * max) return false;
        }
        return true;
    }

    /** Every hunter targets the prey, sight or not; far ones (out of path range) walk toward him. */
    private static void steer(ServerLevel level, War war, ServerPlayer prey) {
        for (UUID uuid : war.side(1).members) {
            if (war.fleeing.containsKey(uuid) || !(level.getEntity(uuid) instanceof Mob mob) || !mob.isAlive()) continue;
            if (FactionTargetGoal.usesBrain(mob)) {
                if (!mob.getBrain().hasMemoryValue(MemoryModuleType.ATTACK_TARGET))
                    mob.getBrain().setMemory(MemoryModuleType.WALK_TARGET, new WalkTarget(prey, 1.0f, 2));
                continue;
            }
            if (mob.getTarget() != prey) mob.setTarget(prey);
            double distance = mob.distanceTo(prey);
            if (distance > LEG * 2 && mob.getNavigation().isDone()) {
                Vec3 leg = mob.position().add(prey.position().subtract(mob.position()).scale(LEG / distance));
                mob.getNavigation().moveTo(leg.x, leg.y, leg.z, 1.0);
            }
        }
    }

    /** The hunters that are left run off (SiegeManager.tickFleeing), then the result is told. */
    static void onFinish(ServerLevel level, War war) {
        for (UUID uuid : war.side(1).members) war.fleeing.putIfAbsent(uuid, war.endTick);
        WarManager.setDirty();
        ServerPlayer prey = war.owner == null ? null : level.getServer().getPlayerList().getPlayer(war.owner);
        Vec3 pos = prey != null && prey.level() == level ? prey.position() : Vec3.atCenterOf(war.center);
        boolean ambush = war.type == War.Type.AMBUSH;
        String what = ambush ? "ambush" : "hunt";
        Component title;
        String text;
        if (war.winner == 0) {
            title = Component.literal("SURVIVED").withStyle(GREEN, BOLD);
            text = ambush ? " were beaten off" : " were killed to the last";
        } else if (war.winner == 1 && war.surrendered) {
            title = Component.literal("SURRENDERED").withStyle(YELLOW, BOLD);
            text = " took the guns and let their prey go";
        } else if (war.winner == 1) {
            title = Component.literal("HUNTED DOWN").withStyle(DARK_RED, BOLD);
            text = " got their prey";
        } else {
            title = Component.literal(ambush ? "Ambush over" : "Hunt over").withStyle(GRAY);
            text = " gave up the " + what;
        }
        Notices.send(level, pos, war.owner, ambush ? Notices.Kind.AMBUSH : Notices.Kind.HUNT, title,
                p -> Component.literal("The ").withStyle(GRAY).append(WarManager.factionName(war, 1))
                        .append(Component.literal(text).withStyle(GRAY)),
                false);
    }

    /** {spawn, facing} for pending hunters: a new spot at the event distance around the prey, or null. */
    static Vec3[] reinforcementSpot(ServerLevel level, War war) {
        ServerPlayer prey = war.owner == null ? null : level.getServer().getPlayerList().getPlayer(war.owner);
        if (prey == null || prey.level() != level) return null;
        boolean ambush = war.type == War.Type.AMBUSH;
        Config.EventSettings settings = ambush ? Config.FW_EVENT_AMBUSH : Config.FW_EVENT_HUNT;
        Vec3 spot = NaturalEvents.findSpot(level, prey, settings.minDistance.get(), settings.maxDistance.get(), ambush,
                Config.FW_EVENTS_MIN_FROM_PLAYERS.get());
        return spot == null ? null : new Vec3[]{spot, prey.position()};
    }
}
