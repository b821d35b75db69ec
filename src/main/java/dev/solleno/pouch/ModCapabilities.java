package dev.solleno.pouch;

import dev.solleno.compat.GuardVillagers;
import dev.solleno.guard.ModEntities;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

/**
 * Serves {@link GuardAmmoHandler} as the item handler of Guard Villagers guards and Armed Guards,
 * ahead of NeoForge's hands-and-armour fallback.
 */
public final class ModCapabilities {

    private ModCapabilities() {}

    public static void register(RegisterCapabilitiesEvent event) {
        event.registerEntity(Capabilities.ItemHandler.ENTITY, ModEntities.GUARD.get(),
                (guard, context) -> new GuardAmmoHandler(guard));
        if (GuardVillagers.INSTALLED) {
            // Looked up by id, so no Guard Villagers class is loaded here.
            // getOptional, because the entity registry answers an unknown id with its default.
            BuiltInRegistries.ENTITY_TYPE.getOptional(ResourceLocation.parse(GuardVillagers.GUARD_ID)).ifPresent(
                    type -> event.registerEntity(Capabilities.ItemHandler.ENTITY, type,
                            (guard, context) -> guard instanceof Mob mob ? new GuardAmmoHandler(mob) : null));
        }
    }
}
