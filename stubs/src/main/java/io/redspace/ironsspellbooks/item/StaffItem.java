// Stand-in for Iron's Spells 1.21.1 io.redspace.ironsspellbooks.item.weapons.StaffItem (irons_spellbooks:graybeard_staff), plain but working.
package io.redspace.ironsspellbooks.item;

import net.minecraft.world.item.Item;

/** A staff: the caster's weapon (spell power comes with it in Iron's; here it only marks a mage). */
public class StaffItem extends Item {
    public StaffItem() {
        super(new Item.Properties().stacksTo(1));
    }
}
