// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.crafting.Ingredient: accepts given items or an item tag, plain.
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.function.Predicate;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class Ingredient implements Predicate<ItemStack> {
    private final Predicate<ItemStack> test;
    private final boolean empty;

    private Ingredient(Predicate<ItemStack> test, boolean empty) {
        this.test = test;
        this.empty = empty;
    }

    public static Ingredient of(ItemLike... items) { return new Ingredient(s -> Arrays.stream(items).anyMatch(i -> s.is(i.asItem())), items.length == 0); }
    public static Ingredient of(TagKey<Item> tag) { return new Ingredient(s -> s.is(tag), false); }
    /**
     * An empty ingredient matches nothing here; Minecraft's empty Ingredient matches only the
     * empty stack.
     */
    @Override public boolean test(ItemStack stack) { return !stack.isEmpty() && test.test(stack); }
    public boolean isEmpty() { return empty; }
}
