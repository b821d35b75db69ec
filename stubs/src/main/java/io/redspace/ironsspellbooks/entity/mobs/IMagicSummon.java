// Stand-in for Iron's Spells 1.21.1 io.redspace.ironsspellbooks.entity.mobs.IMagicSummon (what the mod's IronSpellsImpl calls), plain but working.
package io.redspace.ironsspellbooks.entity.mobs;

import net.minecraft.world.entity.Entity;

/** A creature summoned by a spell. */
public interface IMagicSummon {
    /** Who summoned it, or null when that one is gone. */
    Entity getSummoner();
}
