// Stand-in for Minecraft 1.21.1 net.minecraft.core.RegistryAccess (only what the mod calls), plain but working.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key);

    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    @Override default <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
        return this.<T>registry(key).map(Registry::asLookup);
    }

    interface Frozen extends RegistryAccess {
    }

    /** All registries, built-in and data ones alike, live in BuiltInRegistries.REGISTRY here. */
    static Frozen fromRegistryOfRegistries(Registry<? extends Registry<?>> registries) {
        return new Frozen() {
            @SuppressWarnings("unchecked")
            @Override public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
                Registry<?> r = registries.get(key.location());
                // Never empty here, because an unknown key gets an empty registry, so
                // registryOrThrow cannot throw; Minecraft gives Optional.empty for registries it
                // lacks.
                return Optional.of((Registry<E>) (r != null ? r : BuiltInRegistries.getOrCreate((ResourceKey) key)));
            }
        };
    }
}
