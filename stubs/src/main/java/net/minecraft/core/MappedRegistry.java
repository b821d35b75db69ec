// Stand-in for Minecraft 1.21.1 net.minecraft.core.MappedRegistry: a real id <-> object map with holders and tags.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    /**
     * Registration stays open at any time here, while Minecraft's MappedRegistry refuses new
     * entries once frozen.
     */
    public synchronized Holder.Reference<T> register(ResourceKey<T> id, T value) {
        if (byId.containsKey(id.location())) throw new IllegalStateException("Duplicate registration " + id);
        Holder.Reference<T> ref = new Holder.Reference<>(this, id, value);
        byId.put(id.location(), ref);
        byValue.put(value, ref);
        return ref;
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }
    @Override public T get(ResourceLocation id) { Holder.Reference<T> r = id == null ? null : byId.get(id); return r == null ? null : r.value(); }
    @Override public T get(ResourceKey<T> k) { return k == null ? null : get(k.location()); }
    @Override public ResourceLocation getKey(T value) { Holder.Reference<T> r = byValue.get(value); return r == null ? null : r.key().location(); }
    @Override public Optional<ResourceKey<T>> getResourceKey(T value) { return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key); }
    @Override public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }
    @Override public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> k) { return Optional.ofNullable(byId.get(k.location())); }
    @Override public Holder<T> wrapAsHolder(T value) { Holder.Reference<T> r = byValue.get(value); return r != null ? r : Holder.direct(value); }
    @Override public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(byId.keySet()); }
    @Override public int size() { return byId.size(); }
    @Override public Iterator<T> iterator() { return byId.values().stream().map(Holder.Reference::value).toList().iterator(); }

    @Override public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Map<ResourceKey<T>, T> m = new LinkedHashMap<>();
        byId.values().forEach(r -> m.put(r.key(), r.value()));
        return m.entrySet();
    }

    /** Tag contents come from data/<ns>/tags/<registry path>/<path>.json on the class path. */
    @Override public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) {
        Set<ResourceLocation> ids = TagLoader.members(tag);
        // A tag listing no ids gives empty here, and listed ids the registry lacks are dropped
        // silently; Minecraft keeps defined empty tags.
        if (ids.isEmpty()) return Optional.empty();
        List<Holder<T>> list = ids.stream().map(byId::get).filter(r -> r != null).collect(Collectors.toList());
        return Optional.of(new HolderSet.Named<>(tag, list));
    }

    @Override public HolderLookup.RegistryLookup<T> asLookup() {
        MappedRegistry<T> self = this;
        return new HolderLookup.RegistryLookup<>() {
            @Override public ResourceKey<? extends Registry<? extends T>> key() { return key; }
            @Override public Stream<Holder.Reference<T>> listElements() { return List.copyOf(byId.values()).stream(); }
            @Override public Optional<Holder.Reference<T>> get(ResourceKey<T> k) { return self.getHolder(k); }
            @Override public Optional<HolderSet.Named<T>> get(TagKey<T> tag) { return self.getTag(tag); }
        };
    }

    @Override public String toString() { return "Registry[" + key.location() + "]"; }
}
