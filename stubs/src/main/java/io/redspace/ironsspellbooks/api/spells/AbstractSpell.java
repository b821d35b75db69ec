// Stand-in for Iron's Spells 1.21.1 io.redspace.ironsspellbooks.api.spells.AbstractSpell (what the mod's IronSpellsImpl calls), plain but working.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.entity.mobs.SummonedZombie;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * A spell: its school, level cap, mana cost and cooldown, and what a cast does. Kinds: ATTACK hurts the target,
 * AREA hurts everything within its range around the caster, HEAL heals the target (or the caster), WARD gives
 * the caster a ward that soaks up damage, SUMMON raises a zombie fighting for the caster.
 */
public class AbstractSpell {
    public enum Kind { ATTACK, AREA, HEAL, WARD, SUMMON }

    private final ResourceLocation id;
    private final SchoolType school;
    private final Kind kind;
    private final int maxLevel, baseManaCost, cooldownTicks;
    private final float power, range;

    public AbstractSpell(ResourceLocation id, SchoolType school, Kind kind, int maxLevel, int baseManaCost, int cooldownTicks,
                         float power, float range) {
        this.id = id;
        this.school = school;
        this.kind = kind;
        this.maxLevel = maxLevel;
        this.baseManaCost = baseManaCost;
        this.cooldownTicks = cooldownTicks;
        this.power = power;
        this.range = range;
    }

    public ResourceLocation getSpellResource() { return id; }
    public String getSpellId() { return id.toString(); }
    public SchoolType getSchoolType() { return school; }
    public Kind getKind() { return kind; }
    public int getMaxLevel() { return maxLevel; }
    /** Cooldown after a cast, in ticks. */
    public int getSpellCooldown() { return cooldownTicks; }

    /** Mana per cast: the base cost plus a fifth of it per level above 1. */
    public int getManaCost(int spellLevel) {
        return baseManaCost + baseManaCost * (Math.max(1, spellLevel) - 1) / 5;
    }

    /** Damage, healing or ward points at this level. */
    public float getSpellPower(int spellLevel) {
        return power * (1f + 0.25f * (Math.max(1, spellLevel) - 1));
    }

    /** The damage type of this spell's school, irons_spellbooks:&lt;school&gt;_magic. */
    public ResourceKey<DamageType> getDamageType() {
        return ResourceKey.create(Registries.DAMAGE_TYPE,
                ResourceLocation.fromNamespaceAndPath("irons_spellbooks", school.getId().getPath() + "_magic"));
    }

    /**
     * Casts the spell (no mana or cooldown check here; MagicData keeps those). The target may be null for
     * spells on the caster. Returns whether the spell did anything.
     */
    public boolean onCast(Level level, int spellLevel, LivingEntity caster, LivingEntity target) {
        float amount = getSpellPower(spellLevel);
        switch (kind) {
            case ATTACK -> {
                if (target == null || !target.isAlive() || caster.distanceTo(target) > range + 1) return false;
                return target.hurt(caster.damageSources().source(getDamageType(), caster, caster), amount);
            }
            case AREA -> {
                boolean hit = false;
                for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, caster.getBoundingBox().inflate(range),
                        e -> e != caster && e.isAlive() && e.distanceTo(caster) <= range)) {
                    hit |= e.hurt(caster.damageSources().source(getDamageType(), caster, caster), amount);
                }
                return hit;
            }
            case HEAL -> {
                LivingEntity who = target != null && target.isAlive() ? target : caster;
                if (who.getHealth() >= who.getMaxHealth()) return false;
                who.heal(amount);
                return true;
            }
            case WARD -> {
                MagicData.getPlayerMagicData(caster).addWard(amount);
                return true;
            }
            case SUMMON -> {
                for (int i = 0; i < Math.max(1, spellLevel / 2); i++) {
                    SummonedZombie zombie = SummonedZombie.create(level, caster);
                    if (zombie == null) return false;
                    if (target != null && target != caster) zombie.setTarget(target);
                    level.addFreshEntity(zombie);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() { return getSpellId(); }
}
