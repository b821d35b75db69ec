// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.Item (only what the mod calls), plain.
package net.minecraft.world.item;

import java.util.Arrays;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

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
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    private static final ResourceLocation BASE_ATTACK_DAMAGE = ResourceLocation.withDefaultNamespace("base_attack_damage");
    private final Properties properties;

    public Item(Properties properties) { this.properties = properties; }

    @Override public Item asItem() { return this; }
    public int getDefaultMaxStackSize() { return properties.maxStackSize; }
    public FoodProperties getFoodProperties() { return properties.food; }

    /** The weapon's attack bonus in the main hand, an armour piece's armour and toughness in its slot (the ATTRIBUTE_MODIFIERS component). */
    public void forEachModifier(EquipmentSlot slot, BiConsumer<Holder<Attribute>, AttributeModifier> action) {
        if (slot == EquipmentSlot.MAINHAND && properties.attackDamage != 0)
            action.accept(Attributes.ATTACK_DAMAGE, new AttributeModifier(BASE_ATTACK_DAMAGE, properties.attackDamage, AttributeModifier.Operation.ADD_VALUE));
        if (slot != properties.armorSlot) return;
        ResourceLocation id = ResourceLocation.withDefaultNamespace("armor." + slot.getName());
        action.accept(Attributes.ARMOR, new AttributeModifier(id, properties.armor, AttributeModifier.Operation.ADD_VALUE));
        if (properties.toughness != 0) action.accept(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(id, properties.toughness, AttributeModifier.Operation.ADD_VALUE));
    }

    /** Translated name; without a lang entry the id in words ("white_banner" -> "White Banner"). */
    public Component getName(ItemStack stack) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return Component.translatableWithFallback("item." + id.getNamespace() + "." + id.getPath(), Arrays.stream(id.getPath().split("_"))
                .map(w -> Character.toUpperCase(w.charAt(0)) + w.substring(1)).collect(Collectors.joining(" ")));
    }

    /**
     * Always passes here, even for food, which the game starts eating when the player can eat.
     */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) { return InteractionResultHolder.pass(player.getItemInHand(hand)); }
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) { return InteractionResult.PASS; }
    @Override public String toString() { return BuiltInRegistries.ITEM.getKey(this).toString(); }

    public static class Properties {
        int maxStackSize = 64;
        double attackDamage, armor, toughness;
        EquipmentSlot armorSlot;
        FoodProperties food;

        public Properties stacksTo(int max) { maxStackSize = max; return this; }
        public Properties food(FoodProperties food) { this.food = food; return this; }
        /** Stand-in shortcut for the attack damage modifier of weapons. */
        public Properties attackDamage(double damage) { attackDamage = damage; return this; }
        /** Stand-in shortcut for the armour and toughness modifiers of an armour piece worn in that slot. */
        public Properties armor(EquipmentSlot slot, double armor, double toughness) { armorSlot = slot; this.armor = armor; this.toughness = toughness; return this; }
    }
}
