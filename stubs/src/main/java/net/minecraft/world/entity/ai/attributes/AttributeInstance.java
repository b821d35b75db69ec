// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.ai.attributes.AttributeInstance: base value + modifiers, plain but working.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private double baseValue;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<ResourceLocation> permanent = new java.util.HashSet<>();

    public AttributeInstance(Holder<Attribute> attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public Holder<Attribute> getAttribute() { return attribute; }
    public double getBaseValue() { return baseValue; }
    public void setBaseValue(double value) { baseValue = value; }
    public AttributeModifier getModifier(ResourceLocation id) { return modifiers.get(id); }
    public boolean hasModifier(ResourceLocation id) { return modifiers.containsKey(id); }
    public java.util.Collection<AttributeModifier> getModifiers() { return modifiers.values(); }
    public void addTransientModifier(AttributeModifier m) {
        if (modifiers.containsKey(m.id())) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        modifiers.put(m.id(), m);
    }
    public void addOrUpdateTransientModifier(AttributeModifier m) { modifiers.put(m.id(), m); permanent.remove(m.id()); }
    public void addPermanentModifier(AttributeModifier m) { addTransientModifier(m); permanent.add(m.id()); }
    public boolean removeModifier(ResourceLocation id) { permanent.remove(id); return modifiers.remove(id) != null; }

    /** base + adds, then * (1 + sum of base multipliers), then * (1 + each total multiplier); clamped. */
    public double getValue() {
        double base = baseValue;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_VALUE) base += m.amount();
        double value = base;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) value += base * m.amount();
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) value *= 1.0 + m.amount();
        return attribute.value().sanitizeValue(value);
    }

    /** Base value and permanent modifiers (transient ones are not saved). */
    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.putString("id", attribute.unwrapKey().map(k -> k.location().toString()).orElse(""));
        t.putDouble("base", baseValue);
        ListTag list = new ListTag();
        for (ResourceLocation id : permanent) list.add(modifiers.get(id).save());
        if (!list.isEmpty()) t.put("modifiers", list);
        return t;
    }

    public void load(CompoundTag t) {
        baseValue = t.getDouble("base");
        ListTag list = t.getList("modifiers", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            AttributeModifier m = AttributeModifier.load(list.getCompound(i));
            modifiers.put(m.id(), m);
            permanent.add(m.id());
        }
    }
}
