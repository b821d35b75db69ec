// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.ai.attributes.AttributeMap: one instance per attribute the type has, plain.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) { supplier.values().forEach((a, v) -> instances.put(a, new AttributeInstance(a, v))); }

    public AttributeInstance getInstance(Holder<Attribute> attribute) { return instances.get(attribute); }
    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance i = instances.get(attribute);
        // An attribute the type lacks yields its default here, where vanilla throws
        // IllegalArgumentException.
        return i != null ? i.getValue() : attribute.value().getDefaultValue();
    }

    public ListTag save() {
        ListTag list = new ListTag();
        for (AttributeInstance i : instances.values()) list.add(i.save());
        return list;
    }

    public void load(ListTag list) {
        for (int n = 0; n < list.size(); n++) {
            CompoundTag t = list.getCompound(n);
            for (AttributeInstance i : instances.values()) if (i.is(t.getString("id"))) i.load(t);
        }
    }
}
