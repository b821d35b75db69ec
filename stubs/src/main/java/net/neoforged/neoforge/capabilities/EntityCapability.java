// Stand-in for NeoForge net.neoforged.neoforge.capabilities.EntityCapability: providers per entity type,
// queried in registration order (first non-null wins).
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public final class EntityCapability<T, C> {
    private final ResourceLocation name;
    final Map<EntityType<?>, List<ICapabilityProvider<Entity, C, T>>> providers = new HashMap<>();
    /** Asked after the registered providers (NeoForge's own low-priority fallback). */
    private final BiFunction<Entity, C, T> fallback;

    private EntityCapability(ResourceLocation name, BiFunction<Entity, C, T> fallback) {
        this.name = name;
        this.fallback = fallback;
    }

    /**
     * The fallback parameter has no counterpart in NeoForge's create, which takes only the name
     * and the two classes.
     */
    public static <T, C> EntityCapability<T, C> create(ResourceLocation name, Class<T> type, Class<C> context,
            BiFunction<Entity, C, T> fallback) {
        return new EntityCapability<>(name, fallback);
    }

    public ResourceLocation name() {
        return name;
    }

    public T getCapability(Entity entity, C context) {
        for (ICapabilityProvider<Entity, C, T> p : providers.getOrDefault(entity.getType(), List.of())) {
            T result = p.getCapability(entity, context);
            if (result != null) return result;
        }
        return fallback == null ? null : fallback.apply(entity, context);
    }

    @SuppressWarnings("unchecked")
    <E extends Entity> void register(EntityType<E> type, ICapabilityProvider<? super E, C, T> provider) {
        providers.computeIfAbsent(type, t -> new ArrayList<>()).add((ICapabilityProvider<Entity, C, T>) provider);
    }
}
