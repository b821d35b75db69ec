// Stand-in for Iron's Spells 1.21.1 AbstractSpellCastingMob (Iron's own casters, e.g. irons_spellbooks:pyromancer), plain but working.
package io.redspace.ironsspellbooks.entity.mobs.abstract_spell_casting_mob;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A mob that casts its own spells at its target: walks into range, casts what is off cooldown and paid for. */
public class AbstractSpellCastingMob extends PathfinderMob {
    private final List<AbstractSpell> spells = new ArrayList<>();

    public AbstractSpellCastingMob(EntityType<? extends AbstractSpellCastingMob> type, Level level, String... spellIds) {
        super(type, level);
        for (String id : spellIds) {
            AbstractSpell spell = SpellRegistry.getSpell(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", id));
            if (spell != null) spells.add(spell);
        }
    }

    public List<AbstractSpell> getSpells() { return spells; }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(2, new CastGoal());
        goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.8));
        goalSelector.addGoal(6, new RandomLookAroundGoal(this));
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false, null));
    }

    /** Casts the spell at the target (paying its mana and starting its cooldown); false if it can't now. */
    public boolean initiateCastSpell(AbstractSpell spell, int level, LivingEntity target) {
        MagicData magic = MagicData.getPlayerMagicData(this);
        if (magic.isOnCooldown(spell) || magic.getMana() < spell.getManaCost(level)) return false;
        if (!spell.onCast(level(), level, this, target)) return false;
        magic.addMana(-spell.getManaCost(level));
        magic.addCooldown(spell, spell.getSpellCooldown());
        return true;
    }

    private final class CastGoal extends Goal {
        CastGoal() { setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK)); }

        @Override
        public boolean canUse() { return getTarget() != null && getTarget().isAlive(); }

        @Override
        public void tick() {
            LivingEntity target = getTarget();
            if (target == null) return;
            getLookControl().setLookAt(target, 30f, 30f);
            MagicData.getPlayerMagicData(AbstractSpellCastingMob.this).addMana(0.25f);
            if (distanceTo(target) > 10) getNavigation().moveTo(target, 1.0);
            else getNavigation().stop();
            if (tickCount % 20 != 0) return;
            for (AbstractSpell spell : spells) {
                if (initiateCastSpell(spell, 1, spell.getKind() == AbstractSpell.Kind.HEAL ? null : target)) return;
            }
        }
    }
}
