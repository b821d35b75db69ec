// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.ai.attributes.DefaultAttributes (+ the NeoForge EntityAttributeCreationEvent results), plain.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    public static void put(EntityType<?> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }
    public static AttributeSupplier getSupplier(EntityType<?> type) {
        AttributeSupplier s = SUPPLIERS.get(type);
        // Unregistered types get mob defaults plus attack damage, where vanilla returns null.
        return s != null ? s : Mob.createMobAttributes().add(Attributes.ATTACK_DAMAGE).build();
    }
}
