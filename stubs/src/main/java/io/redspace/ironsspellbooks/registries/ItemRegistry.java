// Stand-in for Iron's Spells 1.21.1 io.redspace.ironsspellbooks.registries.ItemRegistry (the items a mage is dressed with), plain but working.
package io.redspace.ironsspellbooks.registries;

import io.redspace.ironsspellbooks.item.SpellBook;
import io.redspace.ironsspellbooks.item.StaffItem;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;

public final class ItemRegistry {
    /** Spell book with 5 spell slots. */
    public static final DeferredHolder<Item, Item> IRON_SPELL_BOOK = holder("iron_spell_book");
    /** Scroll: one spell. */
    public static final DeferredHolder<Item, Item> SCROLL = holder("scroll");
    public static final DeferredHolder<Item, Item> GRAYBEARD_STAFF = holder("graybeard_staff");

    private ItemRegistry() {}

    private static DeferredHolder<Item, Item> holder(String path) {
        return DeferredHolder.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("irons_spellbooks", path));
    }

    /** Only when Iron's Spells is loaded. */
    public static void register() {
        Registry.register(BuiltInRegistries.ITEM, IRON_SPELL_BOOK.getId(), new SpellBook(5));
        Registry.register(BuiltInRegistries.ITEM, SCROLL.getId(), new SpellBook(1));
        Registry.register(BuiltInRegistries.ITEM, GRAYBEARD_STAFF.getId(), new StaffItem());
    }
}
