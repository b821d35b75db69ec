package dev.solleno.factions;

import dev.solleno.Config;
import dev.solleno.combat.EndermanHandler;
import dev.solleno.compat.IronSpells;
import dev.solleno.diplomacy.Diplomacy;
import dev.solleno.mercenary.Mercenaries;
import dev.solleno.platform.MobData;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;

/**
 * Faction membership and relations, shared by targeting and projectile hit checks.
 *
 * <p>Relations are decided in this order: summons stand with their summoner, then mercenary
 * loyalty, then war membership, then the faction relation table. Players only take part through
 * the war members that are hostile to them.
 */
public final class Factions {

    private Factions() {}

    public static boolean enabled() {
        return Config.SPEC.isLoaded() && Config.FW_ENABLED.get();
    }

    /** The entity's war membership, or null for players and entities that are not war members. */
    public static WarMember member(Entity entity) {
        // has() is checked first so get() only reads data that is present. Players are never war
        // members.
        if (entity instanceof Player || !MobData.has(entity, MobData.WAR_MEMBER)) return null;
        WarMember m = MobData.get(entity, MobData.WAR_MEMBER);
        return m.isMember() ? m : null;
    }

    public static boolean isWarMob(Entity entity) {
        return member(entity) != null;
    }

    public static Faction factionOf(Entity entity) {
        return factionOf(entity, member(entity));
    }

    private static Faction factionOf(Entity entity, WarMember member) {
        if (entity instanceof Player) return null;
        if (member != null) {
            // A carried faction id that is not registered falls back to the natural faction or the
            // type default.
            Faction carried = FactionRegistry.get(member.faction());
            if (carried != null) return carried;
        }
        // A natural faction outranks the entity-type default.
        Faction natural = NaturalFactions.of(entity);
        return natural != null ? natural : FactionRegistry.of(entity.getType());
    }

    /** The relation of {@code a} toward {@code b}. */
    public static Relation relation(Entity a, Entity b) {
        if (a == b) return Relation.ALLY;

        // A summon stands with its summoner.
        Entity summonerA = IronSpells.summoner(a);
        Entity summonerB = IronSpells.summoner(b);
        // Two summons of the same owner are allies. Otherwise the owners' relation is resolved by
        // the same rules.
        if (summonerA != null || summonerB != null) {
            Entity ownerA = summonerA != null ? summonerA : a;
            Entity ownerB = summonerB != null ? summonerB : b;
            return ownerA == ownerB ? Relation.ALLY : relation(ownerA, ownerB);
        }

        Relation mercenary = Mercenaries.relation(a, b);
        // This runs before the enabled check, so summon and mercenary relations apply even with
        // Faction Wars off.
        if (mercenary != null) return mercenary; // mercenary loyalty outranks factions

        if (!enabled()) return Relation.NEUTRAL;

        WarMember warA = member(a);
        WarMember warB = member(b);
        // Members of different wars fall through to the faction table.
        if (warA != null && warB != null && warA.war() == warB.war()) {
            return warA.side() == warB.side() ? Relation.ALLY : Relation.ENEMY;
        }
        // Two players end up here and are always neutral.
        if (b instanceof Player player) return playerRelation(warA, player);
        if (a instanceof Player player) return playerRelation(warB, player);
        // Outside war events, plain mobs only use the faction table when configured to.
        if (warA == null && warB == null && !Config.FW_RELATIONS_OUTSIDE_EVENTS.get()) {
            return Relation.NEUTRAL;
        }
        Faction fa = factionOf(a, warA);
        Faction fb = factionOf(b, warB);
        // An entity with no faction is neutral to everyone.
        if (fa == null || fb == null) return Relation.NEUTRAL;
        return fa.relationTo(fb);
    }

    private static Relation playerRelation(WarMember member, Player player) {
        return member != null && WarManager.isHostile(member, player) ? Relation.ENEMY : Relation.NEUTRAL;
    }

    /**
     * True when {@code mob} must not target {@code target}: endermen it avoids, protected summons,
     * and, with Faction Wars on, caravan mobs, targets of fleeing mobs, engineers, allies,
     * mercenaries that are not enemies, and neutral players of war mobs.
     */
    public static boolean isForbiddenTarget(Mob mob, LivingEntity target) {
        // Endermen avoidance and summon protection apply even with Faction Wars off.
        if (target != null && EndermanHandler.avoids(mob, target)) return true;
        if (target != null && isProtectedSummon(mob, target)) return true;
        if (target == null || !enabled()) return false;
        // Passive caravan mobs target nothing; pack and shielded caravan mobs are never targeted.
        if (CaravanManager.isPassive(mob) || CaravanManager.isPack(target) || CaravanManager.isShielded(target)) return true;
        // A fleeing war mob targets nothing.
        if (WarManager.isFleeing(mob)) return true;
        // Engineers neither target nor are targeted.
        if (SiegeManager.isEngineer(mob) || SiegeManager.isEngineer(target)) return true;
        Relation relation = relation(mob, target);
        if (relation == Relation.ALLY) return true;
        // A non-mercenary only targets a mercenary that is an enemy or that hurt it.
        if (Mercenaries.mercOf(target) != null && Mercenaries.mercOf(mob) == null) {
            // A mob hurt by the mercenary may still retaliate against it.
            return relation != Relation.ENEMY && mob.getLastHurtByMob() != target;
        }
        return target instanceof Player && relation == Relation.NEUTRAL && isWarMob(mob);
    }

    /**
     * True when {@code target} is a player's summon that {@code mob} should spare. It is not
     * spared when the summon or its owner hurt the mob, when the owner is an enemy or an
     * aggressor, or when the mob is a hostile monster and the owner is not an ally.
     */
    public static boolean isProtectedSummon(Mob mob, Entity target) {
        if (IronSpells.summoner(target) instanceof Player owner && (Entity) mob != owner) {
            // Retaliation overrides any protection.
            if (mob.getLastHurtByMob() == target || mob.getLastHurtByMob() == owner) return false;
            Relation standing = Factions.relation(mob, owner);
            if (standing == Relation.ENEMY) return false;
            if (standing == Relation.ALLY) return true;
            if (Diplomacy.isAggressor(owner)) return false; // aggressors lose the protection
            // Neutral owner: only non-hostile mobs spare the summon.
            return !(mob instanceof Enemy);
        }
        return false;
    }

    /** Whether a projectile from {@code shooter} should pass by {@code victim}; null means no opinion. */
    public static Boolean avoidHitting(LivingEntity shooter, LivingEntity victim) {
        // Protected summons are passed by even with Faction Wars off.
        if (shooter instanceof Mob armedShooter && isProtectedSummon(armedShooter, victim)) return Boolean.TRUE;
        if (!enabled()) return null;
        Relation relation = Factions.relation(shooter, victim);
        if (relation == Relation.ALLY) return Boolean.TRUE;
        if (relation == Relation.ENEMY) return Boolean.FALSE;
        // War mobs don't hit players that are not their enemies.
        if (victim instanceof Player && isWarMob(shooter)) return Boolean.TRUE;
        // A null result leaves the hit decision to the caller.
        return null;
    }
}
