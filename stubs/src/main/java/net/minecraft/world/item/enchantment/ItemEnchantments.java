// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.enchantment.ItemEnchantments, plain.
package net.minecraft.world.item.enchantment;

import java.util.Map;

import net.minecraft.core.Holder;

public class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

    private final Map<Holder<Enchantment>, Integer> enchantments;

    /**
     * Levels go unchecked here; Minecraft rejects any level outside 0 to 255.
     */
    public ItemEnchantments(Map<Holder<Enchantment>, Integer> enchantments) { this.enchantments = Map.copyOf(enchantments); }

    public int getLevel(Holder<Enchantment> enchantment) {
        for (var e : enchantments.entrySet()) if (e.getKey().is(enchantment)) return e.getValue();
        return 0;
    }
    public boolean isEmpty() { return enchantments.isEmpty(); }
}
