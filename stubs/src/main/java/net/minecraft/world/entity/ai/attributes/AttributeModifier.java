// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.ai.attributes.AttributeModifier, plain.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public record AttributeModifier(ResourceLocation id, double amount, Operation operation) {
    public enum Operation { ADD_VALUE, ADD_MULTIPLIED_BASE, ADD_MULTIPLIED_TOTAL }

    public boolean is(ResourceLocation id) { return this.id.equals(id); }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.putString("id", id.toString());
        t.putDouble("amount", amount);
        // Uses the enum constant name, where vanilla writes lowercase names such as add_value.
        t.putString("operation", operation.name());
        return t;
    }

    public static AttributeModifier load(CompoundTag t) {
        return new AttributeModifier(ResourceLocation.parse(t.getString("id")), t.getDouble("amount"), Operation.valueOf(t.getString("operation")));
    }
}
