// Stand-in for Iron's Spells 1.21.1 io.redspace.ironsspellbooks.api.magic.MagicData (what the mod's IronSpellsImpl calls), plain but working.
package io.redspace.ironsspellbooks.api.magic;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * An entity's magic: mana (saved in its persistent data, starting full), spell cooldowns and the ward that
 * WARD spells put up (soaks up incoming damage).
 */
public final class MagicData {
    public static final float DEFAULT_MAX_MANA = 100f;
    private static final String MANA = "irons_spellbooks:mana";
    private static final Map<LivingEntity, MagicData> DATA = Collections.synchronizedMap(new WeakHashMap<>());

    private final LivingEntity entity;
    private final Map<AbstractSpell, Long> cooldownUntil = new HashMap<>();
    private float ward;

    private MagicData(LivingEntity entity) {
        this.entity = entity;
    }

    public static MagicData getPlayerMagicData(LivingEntity entity) {
        return DATA.computeIfAbsent(entity, MagicData::new);
    }

    public float getMaxMana() { return DEFAULT_MAX_MANA; }

    public float getMana() {
        return entity.getPersistentData().contains(MANA) ? entity.getPersistentData().getFloat(MANA) : getMaxMana();
    }

    public void setMana(float mana) {
        entity.getPersistentData().putFloat(MANA, Math.max(0f, Math.min(getMaxMana(), mana)));
    }

    public void addMana(float mana) { setMana(getMana() + mana); }

    public boolean isOnCooldown(AbstractSpell spell) {
        return cooldownUntil.getOrDefault(spell, 0L) > entity.level().getGameTime();
    }

    public void addCooldown(AbstractSpell spell, int ticks) {
        cooldownUntil.put(spell, entity.level().getGameTime() + Math.max(0, ticks));
    }

    public void addWard(float points) { ward += points; }

    /** The ward soaks up incoming damage first. */
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        MagicData data = DATA.get(event.getEntity());
        if (data == null || data.ward <= 0) return;
        float soaked = Math.min(data.ward, event.getAmount());
        data.ward -= soaked;
        event.setAmount(event.getAmount() - soaked);
    }
}
