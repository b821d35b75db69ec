// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.component.CustomData: an immutable NBT compound, plain.
package net.minecraft.world.item.component;

import java.util.function.Consumer;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.world.item.ItemStack;

public final class CustomData {
    public static final Codec<CustomData> CODEC = new Codec<>() {
        @Override @SuppressWarnings("unchecked")
        public <T> DataResult<T> encode(CustomData input, DynamicOps<T> ops, T prefix) {
            // Encoding fails for any ops but NbtOps in this stub; Minecraft's codec converts the
            // tag for any ops, JSON included.
            return ops instanceof NbtOps ? DataResult.success((T) input.tag.copy()) : DataResult.error(() -> "custom_data is NBT only");
        }
        @Override
        public <T> DataResult<Pair<CustomData, T>> decode(DynamicOps<T> ops, T input) {
            return input instanceof CompoundTag t ? DataResult.success(Pair.of(of(t), input)) : DataResult.error(() -> "Not a compound: " + input);
        }
    };

    private final CompoundTag tag;

    private CustomData(CompoundTag tag) { this.tag = tag; }

    public static CustomData of(CompoundTag tag) { return new CustomData(tag.copy()); }

    public static void update(DataComponentType<CustomData> type, ItemStack stack, Consumer<CompoundTag> updater) {
        CustomData old = stack.get(type);
        CompoundTag copy = old == null ? new CompoundTag() : old.tag.copy();
        updater.accept(copy);
        stack.set(type, copy.isEmpty() ? null : new CustomData(copy));
    }

    public boolean contains(String key) { return tag.contains(key); }
    public CompoundTag copyTag() { return tag.copy(); }
    @Override public boolean equals(Object o) { return o instanceof CustomData c && c.tag.equals(tag); }
    @Override public int hashCode() { return tag.hashCode(); }
}
