/*
 * Builds and applies attribute modifiers through the mod's own Op enum, which vanilla maps to the
 * game's three operations. create is the single construction point, and the add, set, remove and
 * has helpers each act on one AttributeInstance by modifier id.
 */
package dev.solleno.platform;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * 属性修改器统一入口。
 * 业务代码只用这里的 {@link Op}，由这里映射到原版的 Operation 枚举。
 */
public final class Modifiers {

    private Modifiers() {}

    /** 修改器操作：对应原版三种，不暴露原版枚举名 */
    public enum Op {
        ADD,
        MULTIPLY_BASE,
        MULTIPLY_TOTAL
    }

    /** 创建一个修改器 */
    public static AttributeModifier create(ResourceLocation id, double amount, Op op) {
        return new AttributeModifier(id, amount, vanilla(op));
    }

    /** 往属性添加永久修改器 */
    public static void addPermanent(AttributeInstance attr, ResourceLocation id, double amount, Op op) {
        attr.addPermanentModifier(create(id, amount, op));
    }

    /** 往属性添加/覆盖临时修改器 */
    public static void setTransient(AttributeInstance attr, ResourceLocation id, double amount, Op op) {
        // addOrUpdateTransientModifier replaces any modifier with the same id, so repeated calls
        // keep a single modifier holding the latest amount.
        attr.addOrUpdateTransientModifier(create(id, amount, op));
    }

    /** 移除指定 id 的修改器 */
    public static void remove(AttributeInstance attr, ResourceLocation id) {
        attr.removeModifier(id);
    }

    /** 属性是否已有该修改器 */
    public static boolean has(AttributeInstance attr, ResourceLocation id) {
        return attr.getModifier(id) != null;
    }

    /** 修改器是否为加值（ADD_VALUE）操作 */
    public static boolean isAdd(AttributeModifier modifier) {
        return modifier.operation() == AttributeModifier.Operation.ADD_VALUE;
    }

    public static double amount(AttributeModifier modifier) {
        return modifier.amount();
    }

    private static AttributeModifier.Operation vanilla(Op op) {
        // The switch covers each Op value. For example, MULTIPLY_BASE with 0.5 becomes
        // ADD_MULTIPLIED_BASE, which adds half of the base value.
        return switch (op) {
            case ADD -> AttributeModifier.Operation.ADD_VALUE;
            case MULTIPLY_BASE -> AttributeModifier.Operation.ADD_MULTIPLIED_BASE;
            case MULTIPLY_TOTAL -> AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL;
        };
    }
}
