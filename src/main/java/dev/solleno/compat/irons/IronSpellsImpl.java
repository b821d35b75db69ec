/*
 * Gives mobs Iron's spells and a goal to cast them. equipMage builds a staff and a filled
 * spellbook from the spell pool that the config allows and tags the mob, and addSpellGoal attaches
 * one SpellGoal that runs while hasSpells holds and the target lives. Each tick the goal backs
 * off, closes in or stops, and once its cast pause has ended it picks support, then defense, then
 * an attack, and casts through Iron's spell API. Mana and cooldowns live in Iron's MagicData;
 * mana() adds the regeneration since a timestamp kept in the mob's persistent data. The config
 * lists are matched through allowed and matches both when the kit is built and when the goal
 * chooses a spell.
 */
package dev.solleno.compat.irons;

import com.tacz.guns.api.item.IGun;

import dev.solleno.Config;
import dev.solleno.compat.IronSpells;
import dev.solleno.compat.IronSpellsConfig;
import dev.solleno.factions.Factions;
import dev.solleno.factions.Relation;
import dev.solleno.mixin.MobAccessor;
import dev.solleno.network.SpellCastPayload;
import dev.solleno.platform.Ids;
import dev.solleno.platform.Net;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer.SpellData;
import io.redspace.ironsspellbooks.entity.mobs.IMagicSummon;
import io.redspace.ironsspellbooks.entity.mobs.abstract_spell_casting_mob.AbstractSpellCastingMob;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * The calls into Iron's Spells 'n Spellbooks, reached only behind {@link IronSpells#INSTALLED}:
 * battle mage kits, the spell AI and mob mana.
 */
public final class IronSpellsImpl {

    /**
     * If either item isn't registered, equipMage returns false and leaves the mob's hands as they
     * were.
     */
    private static final ResourceLocation STAFF = Ids.of(IronSpells.MOD_ID, "graybeard_staff");
    private static final ResourceLocation BOOK = Ids.of(IronSpells.MOD_ID, "iron_spell_book");
    /**
     * The persistent-data key holding the game time of the last mana read.
     */
    private static final String MANA_TIME = "solleno:mana_time";
    /** How long the cast pose shows. */
    private static final int CAST_TICKS = 20;

    private IronSpellsImpl() {}

    /**
     * Every method fetches settings through here at use, so no value is held between calls.
     */
    private static IronSpellsConfig config() {
        return Config.IRON;
    }

    // -- kit ---------------------------------------------------------------------------

    public static void addSpellGoal(PathfinderMob mob, int priority) {
        // The goal selector is reached through the MobAccessor mixin accessor.
        GoalSelector goals = ((MobAccessor) mob).solleno$getGoalSelector();
        // This check makes repeated calls for the same mob add at most one SpellGoal.
        if (goals.getAvailableGoals().stream().noneMatch(w -> w.getGoal() instanceof SpellGoal)) {
            goals.addGoal(priority, new SpellGoal(mob));
        }
    }

    /** A spellbook, scroll or spell weapon in a hand, and no TaCZ gun in the main hand. */
    public static boolean hasSpells(Mob mob) {
        // A gun in the main hand switches spells off even when the off hand holds a book.
        return IGun.getIGunOrNull(mob.getMainHandItem()) == null && !spells(mob).isEmpty();
    }

    public static boolean isNativeCaster(Entity entity) {
        return entity instanceof AbstractSpellCastingMob;
    }

    public static Entity summoner(Entity entity) {
        // Null when the entity is not a summon.
        return entity instanceof IMagicSummon summon ? summon.getSummoner() : null;
    }

    /**
     * Staff in the main hand and a spellbook with min_spells..max_spells allowed spells of the
     * schools in the off hand. False when no spell fits.
     */
    public static boolean equipMage(Mob mob, List<? extends String> schools) {
        IronSpellsConfig c = config();
        List<AbstractSpell> pool = new ArrayList<>();
        for (AbstractSpell spell : SpellRegistry.getEnabledSpells()) {
            if (!allowed(spell)) continue;
            // An empty schools argument takes any school that allowed passed; otherwise this
            // filter applies on top of the config's own schools list.
            if (schools.isEmpty() || matches(spell.getSchoolType().getId(), schools)) pool.add(spell);
        }
        Item staff = BuiltInRegistries.ITEM.getOptional(STAFF).orElse(null);
        Item bookItem = BuiltInRegistries.ITEM.getOptional(BOOK).orElse(null);
        if (pool.isEmpty() || staff == null || bookItem == null) return false;
        int min = c.minSpells.get();
        // Example with min 2 and max 4: 2 + nextInt(3) gives 2..4, capped at the pool size. If max
        // is below min, the bound becomes 1, so the count is exactly min.
        int count = Math.min(pool.size(), min + mob.getRandom().nextInt(Math.max(1, c.maxSpells.get() - min + 1)));
        ItemStack book = new ItemStack(bookItem);
        ISpellContainer container = ISpellContainer.get(book);
        for (int i = 0; i < count; i++) {
            // Removing the drawn spell from the pool keeps the book free of duplicates.
            AbstractSpell spell = pool.remove(mob.getRandom().nextInt(pool.size()));
            // Example with max_spawn_level 3 and a spell maximum of 10: 1 + nextInt(3) gives level
            // 1..3. A setting of 0 or less always yields level 1.
            int level = 1 + mob.getRandom().nextInt(Math.max(1, Math.min(c.maxSpawnLevel.get(), spell.getMaxLevel())));
            container.addSpell(spell, level);
        }
        mob.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(staff));
        mob.setItemSlot(EquipmentSlot.OFFHAND, book);
        float drop = c.dropChance.get().floatValue();
        mob.setDropChance(EquipmentSlot.MAINHAND, drop);
        mob.setDropChance(EquipmentSlot.OFFHAND, drop);
        mob.getPersistentData().putBoolean(IronSpells.MAGE_TAG, true);
        return true;
    }

    /** The spells in the mob's hands, main hand first. */
    private static List<SpellData> spells(Mob mob) {
        List<SpellData> spells = new ArrayList<>();
        for (ItemStack stack : List.of(mob.getMainHandItem(), mob.getOffhandItem())) {
            if (!stack.isEmpty() && ISpellContainer.isSpellContainer(stack)) {
                // Only active spells are collected, so an empty container adds nothing.
                spells.addAll(ISpellContainer.get(stack).getActiveSpells());
            }
        }
        return spells;
    }

    /** [spells] whitelist, blacklist and schools. */
    private static boolean allowed(AbstractSpell spell) {
        IronSpellsConfig c = config();
        ResourceLocation id = spell.getSpellResource();
        // An empty whitelist admits every spell, and the blacklist overrides the whitelist.
        return (c.whitelist.get().isEmpty() || matches(id, c.whitelist.get()))
                && !matches(id, c.blacklist.get())
                && (c.schools.get().isEmpty() || matches(spell.getSchoolType().getId(), c.schools.get()));
    }

    /** An exact id or a "namespace:*" pattern. */
    private static boolean matches(ResourceLocation id, List<? extends String> patterns) {
        String full = id.toString();
        for (String p : patterns) {
            // A trailing * turns the pattern into a prefix test: "a:*" matches every id in
            // namespace a, and "*" alone matches everything. Any other pattern must equal the full
            // id.
            if (p.endsWith("*") ? full.startsWith(p.substring(0, p.length() - 1)) : full.equals(p)) return true;
        }
        return false;
    }

    // -- mana ----------------------------------------------------------------------------

    private static double maxMana(Mob mob) {
        return MagicData.getPlayerMagicData(mob).getMaxMana();
    }

    /**
     * Mana now, in Iron's magic data. What regenerated since the last read ([mana]
     * regen_percent_per_second) is added on read, so no tick is needed.
     */
    private static double mana(Mob mob) {
        MagicData magic = MagicData.getPlayerMagicData(mob);
        CompoundTag data = mob.getPersistentData();
        long now = mob.level().getGameTime();
        // On the first read there is no timestamp yet, so nothing regenerates; a stored time later
        // than now is clamped to 0.
        long elapsed = data.contains(MANA_TIME) ? Math.max(0, now - data.getLong(MANA_TIME)) : 0;
        data.putLong(MANA_TIME, now);
        // Example with 100 max mana, 5 percent per second and 40 ticks elapsed: 40 × 100 × 5 / 100
        // / 20 adds 10 mana.
        if (elapsed > 0) magic.addMana((float) (elapsed * magic.getMaxMana() * config().manaRegen.get() / 100.0 / 20.0));
        return magic.getMana();
    }

    public static int manaPercent(Mob mob) {
        // The Math.max(1, …) guards against a zero maximum; calling this also advances the
        // regeneration timestamp through mana().
        return (int) Math.round(100 * mana(mob) / Math.max(1, maxMana(mob)));
    }

    public static String debugLine(Mob mob) {
        List<SpellData> spells = spells(mob);
        // Null stands for a mob without spells.
        if (spells.isEmpty()) return null;
        StringBuilder line = new StringBuilder("spells:");
        for (SpellData slot : spells) line.append(' ').append(slot.getSpell().getSpellId()).append(" L").append(slot.getLevel());
        // manaPercent reads mana again in the same tick; elapsed is 0 by then, so nothing is added
        // twice.
        return line.append(", mana ").append((int) mana(mob)).append('/').append((int) maxMana(mob))
                .append(" (").append(manaPercent(mob)).append("%)").toString();
    }

    // -- spell AI --------------------------------------------------------------------------

    /** Keeps its distance and casts: self support and defense first, then attacks in reach. */
    static final class SpellGoal extends Goal {
        private final PathfinderMob mob;
        /**
         * Starts at 0, so the first tick with a target can cast.
         */
        private long nextCast;
        /** Out of mana: backing off until resume_percent. */
        private boolean resting;

        SpellGoal(PathfinderMob mob) {
            this.mob = mob;
            // MOVE and LOOK keep other goals with those flags from running alongside this one.
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = mob.getTarget();
            return IronSpells.active() && target != null && target.isAlive() && hasSpells(mob);
        }

        @Override
        public void stop() {
            // Navigation is stopped so that a retreat or approach path doesn't outlive the goal.
            mob.getNavigation().stop();
        }

        @Override
        public void tick() {
            LivingEntity target = mob.getTarget();
            if (target == null) return;
            IronSpellsConfig c = config();
            mob.getLookControl().setLookAt(target, 30f, 30f);
            double dist = mob.distanceTo(target);
            // Resting is set in pick when mana is low and no attack fits, and it ends only here
            // once mana reaches resume_percent, so the mob doesn't flip between the two states
            // each tick.
            if (resting && manaPercent(mob) >= c.resumePercent.get()) resting = false;
            if (resting || dist < c.retreatDistance.get()) {
                // The retreat point is 6 blocks straight away from the target on the horizontal
                // plane, at the mob's current height.
                Vec3 away = mob.position().subtract(target.position()).normalize().scale(6);
                mob.getNavigation().moveTo(mob.getX() + away.x, mob.getY(), mob.getZ() + away.z, c.moveSpeed.get());
            } else if (dist > c.preferredDistance.get() || !mob.hasLineOfSight(target)) {
                mob.getNavigation().moveTo(target, c.moveSpeed.get());
            } else {
                mob.getNavigation().stop();
            }
            long now = mob.level().getGameTime();
            // Casting waits while the mob rests or the pause is still running, even though
            // movement above still happens.
            if (resting || now < nextCast || !(mob.level() instanceof ServerLevel level)) return;
            pick(level, target, dist);
        }

        /**
         * Casts the first fitting spell: support on itself or a hurt ally, defense when hurt or
         * pressed, else an attack in reach with no ally in harm's way.
         */
        private void pick(ServerLevel level, LivingEntity target, double dist) {
            IronSpellsConfig c = config();
            // heal_self_below is a fraction of max health.
            boolean hurt = mob.getHealth() < mob.getMaxHealth() * c.healSelfBelow.get();
            // Pressed means the target is within max(retreat_distance, 3) blocks, or a mob hurt
            // this one in the last 40 ticks.
            boolean pressed = dist < Math.max(c.retreatDistance.get(), 3.0) || mob.getLastHurtByMobTimestamp() > mob.tickCount - 40;
            // When the mob itself is hurt, support goes to itself, so the ally search is skipped.
            LivingEntity ally = hurt ? null : hurtAlly();
            SpellData attack = null;
            for (SpellData slot : spells(mob)) {
                AbstractSpell spell = slot.getSpell();
                ResourceLocation id = spell.getSpellResource();
                if (!allowed(spell) || MagicData.getPlayerMagicData(mob).isOnCooldown(spell)) continue;
                // Mana is checked against the cost at the capped level that cast will use.
                if (c.useMana.get() && mana(mob) < spell.getManaCost(level(slot))) continue;
                if (matches(id, c.supportSpells.get())) {
                    // A support spell with no one to heal is passed over and never becomes the
                    // attack.
                    if (hurt || ally != null) {
                        cast(level, slot, hurt ? mob : ally);
                        return;
                    }
                } else if (matches(id, c.defenseSpells.get())) {
                    if (pressed || hurt) {
                        cast(level, slot, mob);
                        return;
                    }
                } else if (attack == null && dist <= range(id) && mob.hasLineOfSight(target) && safe(id, target)) {
                    attack = slot;
                }
            }
            if (attack != null) cast(level, attack, target);
            else if (c.useMana.get() && manaPercent(mob) < c.resumePercent.get()) resting = true;
        }

        /** The most hurt ally within support_radius below heal_allies_below, or null. */
        private LivingEntity hurtAlly() {
            IronSpellsConfig c = config();
            LivingEntity best = null;
            for (LivingEntity e : mob.level().getEntitiesOfClass(LivingEntity.class,
                    mob.getBoundingBox().inflate(c.supportRadius.get()),
                    e -> e != mob && e.isAlive() && Factions.relation(mob, e) == Relation.ALLY
                            && e.getHealth() < e.getMaxHealth() * c.healAllyBelow.get())) {
                // Allies are compared by health fraction: 4/20 (0.2) beats 6/20 (0.3).
                if (best == null || e.getHealth() / e.getMaxHealth() < best.getHealth() / best.getMaxHealth()) best = e;
            }
            return best;
        }

        private double range(ResourceLocation id) {
            for (String entry : config().spellRanges.get()) {
                int eq = entry.lastIndexOf('=');
                // The split is at the last '=': "a:b=24" gives 24 for a:b. A broken number makes
                // the loop try later entries before falling back to max_range.
                if (eq > 0 && entry.substring(0, eq).equals(id.toString())) {
                    try {
                        return Double.parseDouble(entry.substring(eq + 1));
                    } catch (NumberFormatException ignored) {
                        // A broken entry falls back to max_range.
                    }
                }
            }
            return config().maxRange.get();
        }

        /** No attack spell if an ally stands near the target, or near the caster for area spells. */
        private boolean safe(ResourceLocation id, LivingEntity target) {
            // Self-area spells are checked around the caster with the spell's own range; all
            // others are checked around the target with friendly_radius.
            boolean selfArea = matches(id, config().selfAreaSpells.get());
            LivingEntity center = selfArea ? mob : target;
            double radius = selfArea ? range(id) : config().friendlyRadius.get();
            // A radius of 0 or less switches the ally check off.
            if (radius <= 0) return true;
            return mob.level().getEntitiesOfClass(LivingEntity.class, center.getBoundingBox().inflate(radius),
                    e -> e != mob && e != target && e.isAlive() && Factions.relation(mob, e) == Relation.ALLY).isEmpty();
        }

        private int level(SpellData slot) {
            // The level is clamped to 1..max_level and used for both the mana cost and the cast.
            return Math.max(1, Math.min(slot.getLevel(), config().maxLevel.get()));
        }

        private void cast(ServerLevel level, SpellData slot, LivingEntity target) {
            IronSpellsConfig c = config();
            AbstractSpell spell = slot.getSpell();
            int spellLevel = level(slot);
            // The mob turns fully toward the target first, so spells fired along its facing aim at
            // it.
            if (target != mob) mob.lookAt(target, 360f, 360f);
            // cast_pause is in seconds, and it is set before onCast, so a failed cast waits just
            // as long.
            nextCast = level.getGameTime() + (long) (c.castPause.get() * 20);
            // When onCast fails, no mana is spent, no cooldown is set and no pose or particles
            // appear.
            if (!spell.onCast(level, spellLevel, mob, target)) return;
            MagicData magic = MagicData.getPlayerMagicData(mob);
            if (c.useMana.get()) magic.addMana(-spell.getManaCost(spellLevel));
            magic.addCooldown(spell, (int) (spell.getSpellCooldown() * c.cooldownMultiplier.get()));
            if (c.castPose.get()) {
                SpellCastPayload payload = new SpellCastPayload(mob.getId(), CAST_TICKS);
                for (ServerPlayer player : level.players()) {
                    // Only players within 64 blocks whose connection accepts this payload type
                    // receive it.
                    if (player.distanceToSqr(mob) < 64 * 64 && Net.canSend(player, SpellCastPayload.class)) {
                        Net.sendToPlayer(player, payload);
                    }
                }
            }
            if (c.particles.get()) {
                // Twelve enchant particles are spread around the mob at about chest height.
                level.sendParticles(ParticleTypes.ENCHANT, mob.getX(), mob.getY() + 1.2, mob.getZ(), 12, 0.4, 0.5, 0.4, 0.2);
            }
        }
    }
}
