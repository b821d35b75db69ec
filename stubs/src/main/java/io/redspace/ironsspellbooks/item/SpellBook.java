// Stand-in for Iron's Spells 1.21.1 io.redspace.ironsspellbooks.item.SpellBook (irons_spellbooks:iron_spell_book, scroll), plain but working.
package io.redspace.ironsspellbooks.item;

import net.minecraft.world.item.Item;

/** An item holding spells: spell books (several slots) and scrolls (one). */
public class SpellBook extends Item {
    private final int maxSpellSlots;

    public SpellBook(int maxSpellSlots) {
        super(new Item.Properties().stacksTo(1));
        this.maxSpellSlots = maxSpellSlots;
    }

    public int getMaxSpellSlots() { return maxSpellSlots; }
}
