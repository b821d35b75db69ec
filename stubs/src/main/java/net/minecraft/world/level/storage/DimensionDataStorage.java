// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.storage.DimensionDataStorage: saved data as NBT files in world/data.
package net.minecraft.world.level.storage;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Path dataFolder;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Path dataFolder, HolderLookup.Provider registries) {
        this.dataFolder = dataFolder;
        this.registries = registries;
    }

    private Path file(String name) { return dataFolder.resolve(name + ".dat"); }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData known = cache.get(name);
        if (known != null) return (T) known;
        T data;
        Path f = file(name);
        if (Files.exists(f)) {
            try {
                data = factory.deserializer().apply(NbtIo.readCompressed(f, NbtAccounter.unlimitedHeap()).getCompound("data"), registries);
            } catch (IOException e) {
                // Minecraft logs a failed read and falls back to the factory's constructor, but
                // this stub throws; it also ignores the factory's DataFixTypes, so no data upgrade
                // runs.
                throw new UncheckedIOException("Could not load data " + f, e);
            }
        } else {
            data = factory.constructor().get();
        }
        cache.put(name, data);
        return data;
    }

    public void save() { cache.forEach((name, data) -> data.save(file(name), registries)); }
}
