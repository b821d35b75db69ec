// Stand-in for Minecraft 1.21.1 net.minecraft.world.effect.MobEffect: an effect with an optional attribute modifier
// that scales with the amplifier, plain.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * Carries at most one attribute modifier; Minecraft's MobEffect can hold several, each with its
 * own operation.
 */
public class MobEffect {
    private final Holder<Attribute> attribute;
    private final ResourceLocation id;
    private final double amount;

    MobEffect(Holder<Attribute> attribute, ResourceLocation id, double amount) {
        this.attribute = attribute;
        this.id = id;
        this.amount = amount;
    }

    public void applyModifiers(AttributeMap map, int amplifier) {
        AttributeInstance i = attribute == null ? null : map.getInstance(attribute);
        if (i != null) i.addOrUpdateTransientModifier(new AttributeModifier(id, amount * (amplifier + 1), AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }

    public void removeModifiers(AttributeMap map) {
        AttributeInstance i = attribute == null ? null : map.getInstance(attribute);
        if (i != null) i.removeModifier(id);
    }
}
