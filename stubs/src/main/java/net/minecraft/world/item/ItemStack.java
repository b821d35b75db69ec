// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.ItemStack: item, count and a data component patch, saved as
// NBT through each component's codec. Plain but working.
package net.minecraft.world.item;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentHolder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class ItemStack implements DataComponentHolder {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new IdentityHashMap<>();

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void grow(int amount) { count += amount; }
    public void shrink(int amount) { count -= amount; }
    public void consume(int amount, LivingEntity user) { if (!(user instanceof Player p && p.isCreative())) shrink(amount); }
    public ItemStack split(int amount) {
        ItemStack out = copyWithCount(Math.min(amount, getCount()));
        shrink(out.getCount());
        return out;
    }
    public ItemStack copy() { return copyWithCount(getCount()); }
    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack s = new ItemStack(item, count);
        s.components.putAll(components);
        return s;
    }
    public boolean is(Item item) { return getItem() == item; }
    public boolean is(TagKey<Item> tag) { return BuiltInRegistries.ITEM.wrapAsHolder(getItem()).is(tag); }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public DataComponentMap getComponents() {
        // Only the max stack size stands in for the item's default components, so other defaults
        // such as its name give null from get; the game merges all of them with the patch.
        DataComponentMap.Builder b = DataComponentMap.builder().set(DataComponents.MAX_STACK_SIZE, getItem().getDefaultMaxStackSize());
        components.forEach((t, v) -> b.set((DataComponentType) t, v));
        return b.build();
    }
    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        Object v = components.get(type);
        return (T) (v == null && type == DataComponents.MAX_STACK_SIZE ? (Object) getItem().getDefaultMaxStackSize() : v);
    }
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) { return (T) (value == null ? components.remove(type) : components.put(type, value)); }

    public int getMaxStackSize() { return this.<Integer>get(DataComponents.MAX_STACK_SIZE); }
    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        if (name == null) name = get(DataComponents.ITEM_NAME);
        return name != null ? name : getItem().getName(this);
    }
    /**
     * The food comes only from the item's properties here; a food component set on the stack is
     * not read, unlike the game.
     */
    public FoodProperties getFoodProperties(LivingEntity entity) { return getItem().getFoodProperties(); }
    /**
     * Always 1 here; the game asks the item, whose tool component can give a faster speed for the
     * block.
     */
    public float getDestroySpeed(BlockState state) { return 1.0f; }
    public ItemEnchantments getEnchantments() { return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY); }
    /**
     * Enchantment effects and an attribute modifiers component on the stack are not applied here.
     */
    public void forEachModifier(EquipmentSlot slot, BiConsumer<Holder<Attribute>, AttributeModifier> action) { getItem().forEachModifier(slot, action); }
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) { return getItem().use(level, player, hand); }
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) { return a.getItem() == b.getItem() && a.components.equals(b.components); }

    @SuppressWarnings("unchecked")
    public Tag save(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        // An empty stack is written as air here, where the game refuses to encode it and throws.
        tag.putString("id", getItem().toString());
        tag.putInt("count", count);
        CompoundTag comps = new CompoundTag();
        components.forEach((type, value) -> {
            Codec<Object> codec = (Codec<Object>) type.codec();
            if (codec != null) codec.encodeStart(NbtOps.INSTANCE, value).result()
                    .ifPresent(t -> comps.put(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString(), t));
        });
        tag.put("components", comps);
        return tag;
    }
    public Tag save(HolderLookup.Provider registries, Tag prefix) {
        CompoundTag out = (CompoundTag) prefix, tag = (CompoundTag) save(registries);
        for (String k : tag.getAllKeys()) out.put(k, tag.get(k));
        return out;
    }
    public Tag saveOptional(HolderLookup.Provider registries) { return isEmpty() ? new CompoundTag() : save(registries); }

    @SuppressWarnings("unchecked")
    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(tag.getString("id")));
        if (item == null) return EMPTY;
        ItemStack stack = new ItemStack(item, tag.getInt("count"));
        CompoundTag comps = tag.getCompound("components");
        for (String key : comps.getAllKeys()) {
            DataComponentType<Object> type = (DataComponentType<Object>) BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(key));
            if (type != null) type.codec().parse(NbtOps.INSTANCE, comps.get(key)).result().ifPresent(v -> stack.components.put(type, v));
        }
        return stack;
    }
}
