// Stand-in for Minecraft 1.21.1 net.minecraft.nbt.NbtOps: codecs to and from NBT tags.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    @Override public Tag empty() { return EndTag.INSTANCE; }
    @Override public Tag createInt(int v) { return IntTag.valueOf(v); }
    @Override public Tag createBoolean(boolean b) { return ByteTag.valueOf(b); }
    @Override public Tag createString(String s) { return StringTag.valueOf(s); }

    /** All-int lists become int arrays as in the real format. */
    @Override public Tag createList(Stream<Tag> values) {
        List<Tag> all = values.toList();
        // All-byte and all-long lists stay ListTags here, while Minecraft packs them into byte and
        // long arrays.
        if (!all.isEmpty() && all.stream().allMatch(t -> t instanceof IntTag)) return new IntArrayTag(all.stream().mapToInt(t -> ((IntTag) t).getAsInt()).toArray());
        ListTag l = new ListTag();
        l.addAll(all);
        return l;
    }

    @Override public Tag createMap(Map<String, Tag> map) {
        CompoundTag c = new CompoundTag();
        map.forEach(c::put);
        return c;
    }

    @Override public DataResult<Number> getNumberValue(Tag t) {
        return t instanceof NumericTag n ? DataResult.success(n.getAsNumber()) : DataResult.error(() -> "Not a number: " + t);
    }

    @Override public DataResult<String> getStringValue(Tag t) {
        return t instanceof StringTag s ? DataResult.success(s.getAsString()) : DataResult.error(() -> "Not a string: " + t);
    }

    @Override public DataResult<Stream<Tag>> getStream(Tag t) {
        return t instanceof CollectionTag<?> c ? DataResult.success(c.stream().map(e -> (Tag) e)) : DataResult.error(() -> "Not a list: " + t);
    }

    @Override public DataResult<Map<String, Tag>> getMap(Tag t) {
        if (!(t instanceof CompoundTag c)) return DataResult.error(() -> "Not a map: " + t);
        Map<String, Tag> m = new LinkedHashMap<>();
        c.getAllKeys().forEach(k -> m.put(k, c.get(k)));
        return DataResult.success(m);
    }
}
