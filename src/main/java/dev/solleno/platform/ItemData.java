/*
 * Reads and writes item-stack data through data components, so other code never touches component
 * types directly. Contract items carry a faction key, a type id and an entity snapshot stored in
 * custom data. Other helpers set names, lore and stack-size overrides, recognise an ominous banner
 * from its data, and attach a Patchouli book component only when that component type is
 * registered.
 */
package dev.solleno.platform;

import dev.solleno.mercenary.MercMenus;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * 物品数据组件统一门面：业务代码只经这里读写物品上的数据。
 */
public final class ItemData {

    private ItemData() {}

    /** 可选联动：Patchouli 书数据组件的 id */
    private static final ResourceLocation PATCHOULI_COMPONENT =
            Ids.of("patchouli", "book");

    /** 凶兆旗帜的翻译键 */
    private static final String OMINOUS_BANNER_KEY = "block.minecraft.ominous_banner";

    /** 契约实体快照在 CUSTOM_DATA 中的键 */
    private static final String CONTRACT_ENTITY = "solleno:contract_entity";

    /** 给契约写入所属阵营键 */
    public static void setContractFaction(ItemStack stack, String factionKey) {
        stack.set(MercMenus.CONTRACT_FACTION.get(), factionKey);
    }

    /** 契约所指的阵营键；非契约物品（无组件）返回 null */
    public static String getContractFaction(ItemStack stack) {
        return stack.get(MercMenus.CONTRACT_FACTION.get());
    }

    /** 契约种类 */
    public static void setContractType(ItemStack stack, ResourceLocation merc) {
        stack.set(MercMenus.CONTRACT_TYPE.get(), merc);
    }

    public static ResourceLocation getContractType(ItemStack stack) {
        return stack.get(MercMenus.CONTRACT_TYPE.get());
    }

    /** 契约携带的佣兵实体快照（存于 CUSTOM_DATA） */
    public static void setContractEntity(ItemStack stack, CompoundTag entityTag) {
        // The snapshot is copied before it is stored, so later edits to the caller's entityTag do
        // not change the item.
        CustomData.update(DataComponents.CUSTOM_DATA, stack,
                tag -> tag.put(CONTRACT_ENTITY, entityTag.copy()));
    }

    public static CompoundTag getContractEntity(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) return null;
        // contains is checked first, because getCompound on a missing key yields an empty tag
        // rather than null; copyTag hands out a copy, so edits to the result leave the item
        // unchanged.
        return data.contains(CONTRACT_ENTITY) ? data.copyTag().getCompound(CONTRACT_ENTITY) : null;
    }

    public static void setItemName(ItemStack stack, Component name) {
        stack.set(DataComponents.ITEM_NAME, name);
    }

    public static void setLore(ItemStack stack, java.util.List<Component> lines) {
        stack.set(DataComponents.LORE, new net.minecraft.world.item.component.ItemLore(lines));
    }

    /** 物品最大堆叠上限的覆写；未覆写时为 null */
    public static Integer getMaxStackOverride(ItemStack stack) {
        // The boxed Integer lets null stand for "no override set".
        return stack.get(DataComponents.MAX_STACK_SIZE);
    }

    public static void setMaxStackOverride(ItemStack stack, int max) {
        stack.set(DataComponents.MAX_STACK_SIZE, max);
    }

    /** 凶兆旗帜判定：物品名为凶兆旗帜翻译键，或图案为 8 层且首层为青色菱形 */
    public static boolean hasOminousBannerData(ItemStack banner) {
        net.minecraft.network.chat.Component name = banner.get(DataComponents.ITEM_NAME);
        // The first test is a translatable item name whose key equals the ominous banner key.
        if (name != null && name.getContents() instanceof net.minecraft.network.chat.contents.TranslatableContents tc
                && OMINOUS_BANNER_KEY.equals(tc.getKey())) return true;
        net.minecraft.world.level.block.entity.BannerPatternLayers patterns = banner.get(DataComponents.BANNER_PATTERNS);
        if (patterns == null) return false;
        java.util.List<net.minecraft.world.level.block.entity.BannerPatternLayers.Layer> layers = patterns.layers();
        // The fallback test needs exactly 8 layers with a cyan middle rhombus first. A banner with
        // the same first layer but 7 or 9 layers is not matched.
        return layers.size() == 8 && layers.get(0).pattern().is(net.minecraft.world.level.block.entity.BannerPatterns.RHOMBUS_MIDDLE)
                && layers.get(0).color() == net.minecraft.world.item.DyeColor.CYAN;
    }

    /** 让物品打开指定的 Patchouli 书；组件未注册（Patchouli 未安装）时返回 false */
    public static boolean setPatchouliBook(ItemStack stack, ResourceLocation bookId) {
        // The component type is looked up by id at run time because it belongs to an optional mod.
        // When the type is absent, nothing is set.
        net.minecraft.core.registries.BuiltInRegistries.DATA_COMPONENT_TYPE.getOptional(PATCHOULI_COMPONENT).ifPresent(componentType -> {
            @SuppressWarnings("unchecked")
            net.minecraft.core.component.DataComponentType<ResourceLocation> type = (net.minecraft.core.component.DataComponentType<ResourceLocation>) componentType;
            stack.set(type, bookId);
        });
        // The return value is a second check of the same registry key, so it is true exactly when
        // the set above ran.
        return net.minecraft.core.registries.BuiltInRegistries.DATA_COMPONENT_TYPE.containsKey(PATCHOULI_COMPONENT);
    }
}
