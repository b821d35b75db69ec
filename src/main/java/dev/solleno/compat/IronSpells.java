package dev.solleno.compat;

import dev.solleno.Config;
import dev.solleno.compat.irons.IronSpellsImpl;
import dev.solleno.factions.Faction;
import dev.solleno.guard.ArmedGuard;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.neoforged.fml.ModList;

/**
 * The door to Iron's Spells 'n Spellbooks. The calls into that mod live in {@link IronSpellsImpl},
 * reached only behind {@link #INSTALLED}.
 */
public final class IronSpells {
    public static final String MOD_ID = "irons_spellbooks";
    /**
     * Read once at class load, like GuardVillagers.INSTALLED; every IronSpellsImpl call is reached
     * only behind it.
     */
    public static final boolean INSTALLED = ModList.get() != null && ModList.get().isLoaded(MOD_ID);

    /** Persistent-data flag marking a mob as a mage. */
    public static final String MAGE_TAG = "solleno:mage";

    /**
     * Schools stored on a guard until {@link #applyPendingMage} equips it — see
     * {@link #tryEquipWarMage}.
     */
    private static final String PENDING_MAGE = "solleno:pending_mage";

    private IronSpells() {}

    /** Installed, enabled in config, and the config itself is up. */
    public static boolean active() {
        IronSpellsConfig config = Config.IRON;
        // Config.IRON can be null, so it is checked before the spec and the enabled flag are read.
        return INSTALLED && config != null && Config.SPEC.isLoaded() && config.enabled.get();
    }

    /** Adds the spell goal, if that part of the feature is on. */
    public static void addSpellGoal(PathfinderMob mob, int priority) {
        // Needs both the feature switch and the AI switch.
        if (active() && Config.IRON.aiEnabled.get()) {
            IronSpellsImpl.addSpellGoal(mob, priority);
        }
    }

    public static boolean hasSpells(Mob mob) {
        return active() && IronSpellsImpl.hasSpells(mob);
    }

    /** Whether the entity is a spell caster on its own, without this feature's kit. */
    public static boolean isNativeCaster(Entity entity) {
        // Only needs the mod installed, not the feature on, so native casters are recognised even
        // with the feature disabled.
        return INSTALLED && IronSpellsImpl.isNativeCaster(entity);
    }

    /** Mana left as a percentage, or -1 when there's nothing to show. */
    public static int manaPercent(Mob mob) {
        // -1 covers both an inactive feature and a mob with no spells.
        return active() && IronSpellsImpl.hasSpells(mob) ? IronSpellsImpl.manaPercent(mob) : -1;
    }

    /** One debug line, or null. */
    public static String debugLine(Mob mob) {
        return active() ? IronSpellsImpl.debugLine(mob) : null;
    }

    /** Roll the guard mage chance and, on success, equip the guard as a mage. */
    public static boolean tryEquipGuardMage(Mob guard) {
        // nextDouble is in [0, 1): a chance of 0 never equips, 1 always does, and 0.25 equips
        // about one guard in four.
        if (!active() || guard.getRandom().nextDouble() >= Config.IRON.guardMageChance.get()) return false;
        return IronSpellsImpl.equipMage(guard, Config.IRON.guardSchools.get());
    }

    /** The same on the armed-guard chance and schools. */
    public static boolean tryEquipArmedGuardMage(Mob guard) {
        if (!active() || guard.getRandom().nextDouble() >= Config.IRON.armedGuardMageChance.get()) {
            return false;
        }
        return IronSpellsImpl.equipMage(guard, Config.IRON.armedGuardSchools.get());
    }

    /** The same on the extra-mage chance — only for a mob that can hold the staff. */
    public static boolean tryEquipExtraMage(Mob mob) {
        // Mobs that can't hold a staff are rejected before the roll, so they never consume a
        // random draw.
        if (!active() || !canHoldStaff(mob) || mob.getRandom().nextDouble() >= Config.IRON.extraMageChance.get()) {
            return false;
        }
        return IronSpellsImpl.equipMage(mob, Config.IRON.extraSchools.get());
    }

    /**
     * Give a faction troop its school's mage chance — the schools come from the faction, the roll
     * is per mob, so only some soldiers come out magical.
     */
    public static boolean tryEquipWarMage(Mob mob, Faction faction) {
        // Native casters are skipped, so they are not given this kit on top of their own.
        if (!active()
                || faction == null
                || faction.schools().isEmpty()
                || !Config.IRON.factionsEnabled.get()
                || isNativeCaster(mob)
                || !canHoldStaff(mob)) {
            return false;
        }
        if (mob.getRandom().nextDouble() >= Config.IRON.factionMageChance.get()) return false;

        // Guards are not equipped here: their schools are stored and applied later by
        // applyPendingMage.
        if (GuardVillagers.isGuard(mob)) {
            // Returns true with nothing equipped yet; isMage already counts the pending list.
            ListTag schools = new ListTag();
            for (String school : faction.schools()) schools.add(StringTag.valueOf(school));
            mob.getPersistentData().put(PENDING_MAGE, schools);
            return true;
        }
        return IronSpellsImpl.equipMage(mob, faction.schools());
    }

    /** Finish the dressing {@link #tryEquipWarMage} held back. */
    public static boolean applyPendingMage(Mob guard) {
        CompoundTag data = guard.getPersistentData();
        if (!data.contains(PENDING_MAGE)) return false;

        // Type 8 is the NBT string tag; a list holding any other type reads back empty.
        ListTag list = data.getList(PENDING_MAGE, Tag.TAG_STRING);
        // Consumed whether or not the feature is still active.
        data.remove(PENDING_MAGE);
        // With the feature off, the pending schools are dropped, not kept for a later call.
        if (!active()) return false;

        List<String> schools = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) schools.add(list.getString(i));
        return IronSpellsImpl.equipMage(guard, schools);
    }

    /** Whether this mob could sensibly be handed a staff — humanoid fighters do, animals don't. */
    public static boolean canHoldStaff(Mob mob) {
        // Only humanoid fighters and configured extra entities qualify; everything else never gets
        // a staff.
        return GuardVillagers.isGuard(mob)
                || mob instanceof ArmedGuard
                || mob instanceof Zombie
                || mob instanceof AbstractSkeleton
                || mob instanceof AbstractIllager
                || mob instanceof AbstractPiglin
                || Config.isExtraEntity(mob.getType());
    }

    public static boolean isMage(Mob mob) {
        CompoundTag data = mob.getPersistentData();
        // A guard with pending schools counts as a mage before applyPendingMage runs.
        return data.getBoolean(MAGE_TAG) || data.contains(PENDING_MAGE);
    }

    /** A mob's summoner, when summon credit is on and it has one. */
    public static LivingEntity summoner(Entity entity) {
        if (entity == null || !active() || !Config.IRON.summonsAsOwner.get()) return null;

        Entity owner = IronSpellsImpl.summoner(entity);
        // A mob reported as its own summoner gives null.
        return owner instanceof LivingEntity living && living != entity ? living : null;
    }

    /** The player whose summon this killer is, when kill credit is on. Never a spectator. */
    public static ServerPlayer creditedSummoner(Entity killer) {
        if (killer == null || !active() || !Config.IRON.summonKillsCount.get()) return null;

        Entity owner = IronSpellsImpl.summoner(killer);
        // Only a non-spectator player gets credit; a mob summoner gives null.
        return owner instanceof ServerPlayer player && !player.isSpectator() ? player : null;
    }
}
