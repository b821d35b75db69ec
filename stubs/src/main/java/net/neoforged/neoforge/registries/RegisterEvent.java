// Stand-in for NeoForge net.neoforged.neoforge.registries.RegisterEvent: posted on the mod bus once per registry.
package net.neoforged.neoforge.registries;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterEvent extends Event implements IModBusEvent {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) {
        this.registryKey = registryKey;
        this.registry = find(registryKey);
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    public Registry<?> getRegistry() {
        return registry;
    }

    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> key, ResourceLocation id, Supplier<T> value) {
        if (key.equals(registryKey)) Registry.register((Registry<T>) registry, id, value.get());
    }

    /** The registry with this key among BuiltInRegistries and NeoForgeRegistries. */
    static Registry<?> find(ResourceKey<? extends Registry<?>> key) {
        // Only registries in public static fields of these two classes are found, and any other
        // key throws IllegalArgumentException, unlike NeoForge, where the event carries the
        // registry it was posted for.
        for (Class<?> holder : new Class<?>[] {BuiltInRegistries.class, NeoForgeRegistries.class}) {
            for (Field f : holder.getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || !Registry.class.isAssignableFrom(f.getType())) continue;
                try {
                    Registry<?> r = (Registry<?>) f.get(null);
                    if (r.key().equals(key)) return r;
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("Unknown registry " + key.location());
    }
}
