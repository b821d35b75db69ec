/*
 * Gathers thin static wrappers around game and NeoForge calls whose names or signatures differ
 * between platform versions, so other code calls these fixed names instead. Each method forwards
 * its arguments to one platform call and adds only small logic: the enchantment lookup falls back
 * to 0, and the attack bonus sums the matching modifiers. There is no shared state, and the
 * private constructor keeps the class from being instantiated.
 */
package dev.solleno.platform;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;

/**
 * 平台 API 兼容门面：名字或签名随版本变化的调用集中放在这里，业务代码只认这里的名字。
 */
public final class Compat {

    /** 物品最大堆叠上限 */
    public static final int MAX_STACK_SIZE = 99;

    private Compat() {}

    /** 消耗物品栈中的指定数量 */
    public static void consume(ItemStack stack, int amount, LivingEntity user) {
        stack.consume(amount, user);
    }

    /** 原版生怪收尾（不带额外生成数据） */
    public static void finalizeSpawn(Mob mob, ServerLevelAccessor level,
            DifficultyInstance difficulty, MobSpawnType reason) {
        // The trailing null means no spawn group data is passed in, and the mob's own
        // finalizeSpawn runs directly without posting the NeoForge finalize event that
        // finalizeSpawnWithEvent goes through.
        mob.finalizeSpawn(level, difficulty, reason, null);
    }

    /** 经 NeoForge 事件钩子的生怪收尾（会触发 finalize 事件） */
    public static void finalizeSpawnWithEvent(Mob mob, ServerLevelAccessor level,
            DifficultyInstance difficulty, MobSpawnType reason) {
        // Takes the same arguments as finalizeSpawn but routes them through EventHooks, so
        // finalize-spawn event listeners can see or change the spawn; null again means no prior
        // spawn group data.
        net.neoforged.neoforge.event.EventHooks.finalizeMobSpawn(mob, level, difficulty, reason, null);
    }

    /** 实体在指定位置的生成碰撞箱 */
    public static AABB spawnBox(EntityType<?> type, double x, double y, double z) {
        return type.getSpawnAABB(x, y, z);
    }

    /** 坐标 NBT */
    public static net.minecraft.nbt.Tag writePos(BlockPos pos) {
        return NbtUtils.writeBlockPos(pos);
    }

    public static java.util.Optional<BlockPos> readPos(net.minecraft.nbt.CompoundTag tag, String key) {
        // Returns an Optional rather than a position, so callers must handle an empty result.
        return NbtUtils.readBlockPos(tag, key);
    }

    /** 某附魔在物品上的等级（注册表中没有该附魔时为 0） */
    public static int enchantLevel(RegistryAccess access, ResourceKey<Enchantment> key, ItemStack stack) {
        // The holder is looked up by key in the live enchantment registry; if that enchantment is
        // not registered, orElse(null) leads to a level of 0 instead of an exception.
        Holder<Enchantment> holder = access.registryOrThrow(Registries.ENCHANTMENT).getHolder(key).orElse(null);
        return holder == null ? 0 : stack.getEnchantments().getLevel(holder);
    }

    /** 主手物品给的攻击力加值总和（只计 ADD_VALUE 修饰器） */
    public static double mainHandAttackBonus(ItemStack stack) {
        // A one-element array lets the lambda accumulate a total, because locals captured by a
        // lambda must be effectively final.
        double[] bonus = {0};
        stack.forEachModifier(EquipmentSlot.MAINHAND, (attribute, modifier) -> {
            // Only flat ADD_VALUE attack-damage modifiers are counted. For example, a main-hand
            // item with +5 add and +10% multiply-total gives 5.0.
            if (attribute.is(Attributes.ATTACK_DAMAGE) && modifier.operation() == AttributeModifier.Operation.ADD_VALUE) {
                bonus[0] += modifier.amount();
            }
        });
        return bonus[0];
    }

    /** 槽位是否为动物盔甲槽 */
    public static boolean isAnimalArmor(EquipmentSlot slot) {
        return slot.getType() == EquipmentSlot.Type.ANIMAL_ARMOR;
    }

    /** 凶兆旗帜 */
    public static ItemStack ominousBanner(net.minecraft.server.level.ServerLevel level) {
        // Banner patterns are looked up from the level's registries, so the banner is built from
        // the patterns that exist on this server.
        return Raid.getLeaderBannerInstance(level.registryAccess().lookupOrThrow(Registries.BANNER_PATTERN));
    }

    /** 染料颜色 → 纹理漫反射色 RGB */
    public static int dyeRgb(DyeColor dye) {
        return dye.getTextureDiffuseColor();
    }

    /** 物品默认最大堆叠数 */
    public static int itemMaxStack(Item item) {
        return item.getDefaultMaxStackSize();
    }

    /** 方块实体全量存档 NBT（含元数据） */
    public static net.minecraft.nbt.CompoundTag saveBlockEntity(net.minecraft.world.level.block.entity.BlockEntity be,
                                                                net.minecraft.world.level.Level level) {
        // Uses the level's registry access, which is needed to serialize registry-backed contents;
        // loadBlockEntity reads this format back with the same access.
        return be.saveWithFullMetadata(level.registryAccess());
    }

    /** 方块实体全量读档 */
    public static void loadBlockEntity(net.minecraft.world.level.block.entity.BlockEntity be,
                                       net.minecraft.nbt.CompoundTag tag,
                                       net.minecraft.world.level.Level level) {
        be.loadWithComponents(tag, level.registryAccess());
    }

    /** 检测方块是否为工作台（按标签检测） */
    public static boolean isCraftingTable(net.minecraft.world.level.block.state.BlockState state) {
        // Checks the NeoForge crafting-table tag rather than one block, so any block in that tag
        // counts.
        return state.is(net.neoforged.neoforge.common.Tags.Blocks.PLAYER_WORKSTATIONS_CRAFTING_TABLES);
    }
}
