// Stand-in for Iron's Spells 1.21.1 io.redspace.ironsspellbooks.api.spells.ISpellContainer (what the mod's IronSpellsImpl calls), plain but working.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.item.SpellBook;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/** The spells on a spell book, scroll or staff; kept in the stack's custom data under "ISB_Spells". */
public interface ISpellContainer {
    String KEY = "ISB_Spells";

    /** One spell with its level. */
    record SpellData(AbstractSpell spell, int level) {
        public AbstractSpell getSpell() { return spell; }
        public int getLevel() { return level; }
    }

    static boolean isSpellContainer(ItemStack stack) {
        return stack != null && stack.getItem() instanceof SpellBook;
    }

    /** The stack's spells (a stack without any gives an empty container). */
    static ISpellContainer get(ItemStack stack) {
        return () -> stack;
    }

    ItemStack stack();

    default int getMaxSpellCount() {
        return isSpellContainer(stack()) ? ((SpellBook) stack().getItem()).getMaxSpellSlots() : 0;
    }

    default List<SpellData> getActiveSpells() {
        List<SpellData> out = new ArrayList<>();
        CustomData data = stack().get(DataComponents.CUSTOM_DATA);
        if (data == null) return out;
        ListTag list = data.copyTag().getList(KEY, Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            AbstractSpell spell = SpellRegistry.getSpell(ResourceLocation.tryParse(entry.getString("id")));
            if (spell != null) out.add(new SpellData(spell, Math.max(1, entry.getInt("level"))));
        }
        return out;
    }

    /** Adds a spell; false when the container is full or holds it already. */
    default boolean addSpell(AbstractSpell spell, int level) {
        List<SpellData> spells = getActiveSpells();
        if (spells.size() >= getMaxSpellCount() || spells.stream().anyMatch(s -> s.spell() == spell)) return false;
        CompoundTag entry = new CompoundTag();
        entry.putString("id", spell.getSpellId());
        entry.putInt("level", Math.max(1, Math.min(level, spell.getMaxLevel())));
        CustomData.update(DataComponents.CUSTOM_DATA, stack(), tag -> {
            ListTag list = tag.getList(KEY, Tag.TAG_COMPOUND);
            list.add(entry);
            tag.put(KEY, list);
        });
        return true;
    }
}
