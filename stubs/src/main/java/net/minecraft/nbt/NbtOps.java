// Stand-in for Minecraft 1.21.1 net.minecraft.nbt.NbtOps: codecs to and from NBT tags, plain but working.
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();
    /** Any NBT tag as is, carried through whatever ops are in use. */
    public static final Codec<Tag> PASSTHROUGH = new Codec<>() {
        @Override public <T> DataResult<T> encode(Tag input, com.mojang.serialization.DynamicOps<T> ops, T prefix) { return DataResult.success(convertTo(ops, input)); }
        @Override public <T> DataResult<Pair<Tag, T>> decode(com.mojang.serialization.DynamicOps<T> ops, T input) { return convertFrom(ops, input).map(t -> Pair.of(t, input)); }
    };

    protected NbtOps() {
    }

    @Override public Tag empty() { return EndTag.INSTANCE; }
    @Override public Tag createNumeric(Number n) { return DoubleTag.valueOf(n.doubleValue()); }
    @Override public Tag createByte(byte v) { return ByteTag.valueOf(v); }
    @Override public Tag createShort(short v) { return ShortTag.valueOf(v); }
    @Override public Tag createInt(int v) { return IntTag.valueOf(v); }
    @Override public Tag createLong(long v) { return LongTag.valueOf(v); }
    @Override public Tag createFloat(float v) { return FloatTag.valueOf(v); }
    @Override public Tag createDouble(double v) { return DoubleTag.valueOf(v); }
    @Override public Tag createBoolean(boolean b) { return ByteTag.valueOf(b); }
    @Override public Tag createString(String s) { return StringTag.valueOf(s); }

    /** All-int lists become int arrays; mixed element types are wrapped in compounds under "" as the real format does. */
    @Override public Tag createList(Stream<Tag> values) {
        ListTag l = new ListTag();
        var all = values.toList();
        if (!all.isEmpty() && all.stream().allMatch(t -> t instanceof IntTag)) {
            return new IntArrayTag(all.stream().mapToInt(t -> ((IntTag) t).getAsInt()).toArray());
        }
        boolean mixed = all.stream().map(Tag::getId).distinct().count() > 1;
        for (Tag t : all) {
            if (mixed) {
                CompoundTag c = new CompoundTag();
                c.put("", t);
                l.add(c);
            } else l.add(t);
        }
        return l;
    }

    @Override public Tag createMap(Map<String, Tag> map) {
        CompoundTag c = new CompoundTag();
        map.forEach((k, v) -> { if (v != EndTag.INSTANCE) c.put(k, v); });
        return c;
    }

    @Override public DataResult<Number> getNumberValue(Tag t) {
        return t instanceof NumericTag n ? DataResult.success(n.getAsNumber()) : DataResult.error(() -> "Not a number: " + t);
    }

    @Override public DataResult<String> getStringValue(Tag t) {
        return t instanceof StringTag s ? DataResult.success(s.getAsString()) : DataResult.error(() -> "Not a string: " + t);
    }

    @Override public DataResult<Stream<Tag>> getStream(Tag t) {
        if (t instanceof ListTag l) return DataResult.success(l.stream().map(e -> e instanceof CompoundTag c && c.size() == 1 && c.contains("") ? c.get("") : e));
        if (t instanceof CollectionTag<?> c) return DataResult.success(IntStream.range(0, c.size()).mapToObj(i -> (Tag) c.get(i)));
        return DataResult.error(() -> "Not a list: " + t);
    }

    @Override public DataResult<Map<String, Tag>> getMap(Tag t) {
        if (!(t instanceof CompoundTag c)) return DataResult.error(() -> "Not a map: " + t);
        Map<String, Tag> m = new LinkedHashMap<>();
        for (String k : c.getAllKeys()) m.put(k, c.get(k));
        return DataResult.success(m);
    }

    @SuppressWarnings("unchecked")
    public static <T> T convertTo(DynamicOps<T> ops, Tag tag) {
        if (ops == INSTANCE) return (T) tag;
        if (tag instanceof NumericTag n) {
            return switch (n.getId()) {
                case Tag.TAG_BYTE -> ops.createByte(n.getAsByte());
                case Tag.TAG_SHORT -> ops.createShort(n.getAsShort());
                case Tag.TAG_INT -> ops.createInt(n.getAsInt());
                case Tag.TAG_LONG -> ops.createLong(n.getAsLong());
                case Tag.TAG_FLOAT -> ops.createFloat(n.getAsFloat());
                default -> ops.createDouble(n.getAsDouble());
            };
        }
        if (tag instanceof StringTag s) return ops.createString(s.getAsString());
        if (tag instanceof CompoundTag c) {
            Map<String, T> m = new LinkedHashMap<>();
            for (String k : c.getAllKeys()) m.put(k, convertTo(ops, c.get(k)));
            return ops.createMap(m);
        }
        if (tag instanceof CollectionTag<?> l) return ops.createList(l.stream().map(e -> convertTo(ops, (Tag) e)));
        return ops.empty();
    }

    public static <T> DataResult<Tag> convertFrom(DynamicOps<T> ops, T value) {
        if (ops == INSTANCE) return DataResult.success((Tag) value);
        DataResult<Map<String, T>> map = ops.getMap(value);
        if (map.isSuccess()) {
            CompoundTag c = new CompoundTag();
            for (Map.Entry<String, T> e : map.getOrThrow().entrySet()) convertFrom(ops, e.getValue()).ifSuccess(t -> c.put(e.getKey(), t));
            return DataResult.success(c);
        }
        DataResult<Stream<T>> list = ops.getStream(value);
        if (list.isSuccess()) return DataResult.success(INSTANCE.createList(list.getOrThrow().map(e -> convertFrom(ops, e).result().orElse(EndTag.INSTANCE))));
        DataResult<String> str = ops.getStringValue(value);
        if (str.isSuccess()) return DataResult.success(StringTag.valueOf(str.getOrThrow()));
        return ops.getNumberValue(value).map(n -> n instanceof Double || n instanceof Float ? DoubleTag.valueOf(n.doubleValue())
                : n instanceof Long ? LongTag.valueOf(n.longValue()) : n.doubleValue() == n.intValue() ? (Tag) IntTag.valueOf(n.intValue()) : DoubleTag.valueOf(n.doubleValue()));
    }

    @Override public String toString() { return "NBT"; }
}
