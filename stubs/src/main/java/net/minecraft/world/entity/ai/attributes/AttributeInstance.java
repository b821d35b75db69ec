// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.ai.attributes.AttributeInstance: base value + modifiers, plain but working.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashSet;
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
    private final Set<ResourceLocation> permanent = new HashSet<>();

    /**
     * Takes the base value directly, unlike Minecraft, whose constructor takes an on-change
     * callback and starts from the attribute's default; this stub never reports changes.
     */
    public AttributeInstance(Holder<Attribute> attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public double getBaseValue() { return baseValue; }
    public AttributeModifier getModifier(ResourceLocation id) { return modifiers.get(id); }
    public void addOrUpdateTransientModifier(AttributeModifier m) { modifiers.put(m.id(), m); permanent.remove(m.id()); }
    public void addPermanentModifier(AttributeModifier m) {
        if (modifiers.putIfAbsent(m.id(), m) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        permanent.add(m.id());
    }
    public boolean removeModifier(ResourceLocation id) { permanent.remove(id); return modifiers.remove(id) != null; }

    /** (base + adds) * (1 + base multipliers), then * (1 + each total multiplier), clamped. */
    public double getValue() {
        // Recomputed on every call, whereas Minecraft caches the value until a modifier or the
        // base changes.
        double base = baseValue, value;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_VALUE) base += m.amount();
        value = base;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) value += base * m.amount();
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) value *= 1.0 + m.amount();
        return attribute.value().sanitizeValue(value);
    }

    /** Base value and permanent modifiers (transient ones are not saved). */
    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.putString("id", attribute.getRegisteredName());
        t.putDouble("base", baseValue);
        ListTag list = new ListTag();
        for (ResourceLocation id : permanent) list.add(modifiers.get(id).save());
        t.put("modifiers", list);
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

    public boolean is(String id) { return attribute.getRegisteredName().equals(id); }
}
