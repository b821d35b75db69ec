// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.Item (only what the mod calls), plain.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureElement;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements FeatureElement, ItemLike {
    private final int maxStackSize;
    private final int maxDamage;
    private final FoodProperties food;
    private final List<Properties.Modifier> modifiers;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.food = properties.food;
        this.modifiers = List.copyOf(properties.modifiers);
    }

    @Override public Item asItem() { return this; }
    public int getDefaultMaxStackSize() { return maxStackSize; }
    public int getMaxDamage() { return maxDamage; }
    public FoodProperties getFoodProperties() { return food; }
    public Holder<Item> builtInRegistryHolder() { return BuiltInRegistries.ITEM.wrapAsHolder(this); }

    /** The attribute modifiers the item gives in {@code slot} (e.g. a sword's attack damage). */
    public void forEachModifier(EquipmentSlot slot, BiConsumer<Holder<Attribute>, AttributeModifier> action) {
        for (Properties.Modifier m : modifiers) if (m.slot() == slot) action.accept(m.attribute(), m.modifier());
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    /** Translated name; without a lang entry the id in words ("white_banner" -> "White Banner"). */
    public Component getName(ItemStack stack) {
        StringBuilder sb = new StringBuilder();
        for (String w : BuiltInRegistries.ITEM.getKey(this).getPath().split("_"))
            if (!w.isEmpty()) sb.append(sb.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        return Component.translatableWithFallback(getDescriptionId(), sb.toString());
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    @Override public String toString() { return BuiltInRegistries.ITEM.getKey(this).toString(); }

    public static class Properties {
        record Modifier(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlot slot) {}

        int maxStackSize = 64;
        int maxDamage;
        FoodProperties food;
        final List<Modifier> modifiers = new ArrayList<>();

        public Properties stacksTo(int max) { maxStackSize = max; return this; }
        public Properties durability(int damage) { maxDamage = damage; maxStackSize = 1; return this; }
        public Properties food(FoodProperties food) { this.food = food; return this; }
        /** Stand-in for the ATTRIBUTE_MODIFIERS component: one modifier in one slot. */
        public Properties attribute(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlot slot) {
            modifiers.add(new Modifier(attribute, modifier, slot));
            return this;
        }
    }
}
