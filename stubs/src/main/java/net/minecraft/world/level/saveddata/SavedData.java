// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.saveddata.SavedData (only what the mod calls), plain but working.
package net.minecraft.world.level.saveddata;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.util.datafix.DataFixTypes;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BiFunction;
import java.util.function.Supplier;

public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag save(CompoundTag tag, HolderLookup.Provider registries);

    public void setDirty() { setDirty(true); }
    public void setDirty(boolean dirty) { this.dirty = dirty; }

    /** Writes {data: ...} to the file (gzip NBT) when dirty. */
    public void save(Path file, HolderLookup.Provider registries) {
        if (!dirty) return;
        CompoundTag root = new CompoundTag();
        root.put("data", save(new CompoundTag(), registries));
        try {
            Files.createDirectories(file.getParent());
            NbtIo.writeCompressed(root, file);
        } catch (IOException e) {
            // Minecraft logs a failed write and still clears the dirty flag, but this stub throws,
            // so dirty stays set; it also writes no DataVersion beside data.
            throw new UncheckedIOException("Could not save data " + file, e);
        }
        dirty = false;
    }

    public record Factory<T extends SavedData>(Supplier<T> constructor, BiFunction<CompoundTag, HolderLookup.Provider, T> deserializer, DataFixTypes type) {
    }
}
