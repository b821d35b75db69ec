// Stand-in for Minecraft 1.21.1 net.minecraft.core.DefaultedMappedRegistry: unknown ids look up as the default entry
// (air for blocks and items); getOptional still tells unknown ids apart.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DefaultedMappedRegistry<T> extends MappedRegistry<T> {
    private final ResourceLocation defaultId;

    public DefaultedMappedRegistry(String defaultId, ResourceKey<? extends Registry<T>> key) {
        super(key);
        this.defaultId = ResourceLocation.parse(defaultId);
    }

    @Override public T get(ResourceLocation id) { T v = super.get(id); return v != null ? v : super.get(defaultId); }
    @Override public Optional<T> getOptional(ResourceLocation id) { return Optional.ofNullable(super.get(id)); }
    @Override public ResourceLocation getKey(T value) { ResourceLocation k = super.getKey(value); return k != null ? k : defaultId; }
}
