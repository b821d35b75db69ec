// Stand-in for Minecraft 1.21.1 net.minecraft.world.effect.MobEffect: an effect with attribute modifiers that
// scale with the amplifier, plain.
package net.minecraft.world.effect;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private record Mod(Holder<Attribute> attribute, ResourceLocation id, double amount, AttributeModifier.Operation op) {}

    private final boolean beneficial;
    private final int color;
    private final List<Mod> modifiers = new ArrayList<>();

    protected MobEffect(boolean beneficial, int color) {
        this.beneficial = beneficial;
        this.color = color;
    }

    public MobEffect addAttributeModifier(Holder<Attribute> attribute, ResourceLocation id, double amount, AttributeModifier.Operation op) {
        modifiers.add(new Mod(attribute, id, amount, op));
        return this;
    }

    public boolean isBeneficial() { return beneficial; }
    public int getColor() { return color; }

    /** (Re)applies the modifiers at amount * (amplifier + 1). */
    public void applyModifiers(AttributeMap map, int amplifier) {
        for (Mod m : modifiers) {
            AttributeInstance i = map.getInstance(m.attribute());
            if (i != null) i.addOrUpdateTransientModifier(new AttributeModifier(m.id(), m.amount() * (amplifier + 1), m.op()));
        }
    }

    public void removeModifiers(AttributeMap map) {
        for (Mod m : modifiers) {
            AttributeInstance i = map.getInstance(m.attribute());
            if (i != null) i.removeModifier(m.id());
        }
    }
}
