/*
 * Registers this mod's entity types through a deferred register and gives the guard type its
 * attribute set. register must be called with the mod event bus: it attaches both the deferred
 * register and the attribute listener, and without the listener the guard type would have no
 * attributes.
 */
package dev.solleno.guard;

import dev.solleno.SolleNo;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** This mod's entity types: the Armed Guard (solleno:guard). */
public final class ModEntities {

    private ModEntities() {}

    private static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, SolleNo.MODID);

    /** Player-sized, like the player model it is drawn with. */
    public static final DeferredHolder<EntityType<?>, EntityType<ArmedGuard>> GUARD = ENTITIES.register("guard",
            () -> EntityType.Builder.<ArmedGuard>of(ArmedGuard::new, MobCategory.MISC)
                    .sized(0.6f, 1.8f).clientTrackingRange(10).build("guard"));

    public static void register(IEventBus modEventBus) {
        ENTITIES.register(modEventBus);
        modEventBus.addListener(ModEntities::onAttributes);
    }

    private static void onAttributes(EntityAttributeCreationEvent event) {
        // Attributes are built from ArmedGuard.createAttributes when the event fires. The GUARD
        // holder can be resolved here because entity registration has already happened by then.
        event.put(GUARD.get(), ArmedGuard.createAttributes().build());
    }
}
