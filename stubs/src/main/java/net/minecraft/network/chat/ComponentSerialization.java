// Stand-in for Minecraft 1.21.1 net.minecraft.network.chat.ComponentSerialization: the codec saving text components
// (literal or translatable with args, color, bold, italic, siblings).
package net.minecraft.network.chat;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.network.chat.contents.TranslatableContents;

public final class ComponentSerialization {
    public static final Codec<Component> CODEC = new Codec<>() {
        @Override public <T> DataResult<T> encode(Component c, DynamicOps<T> ops, T prefix) { return DataResult.success(write(ops, c)); }
        // Only maps decode here, while Minecraft also reads bare strings and lists.
        @Override public <T> DataResult<Pair<Component, T>> decode(DynamicOps<T> ops, T input) { return ops.getMap(input).map(m -> Pair.of(read(ops, m), input)); }
    };

    /**
     * Always writes a map with "extra", and "with" for translations, even when empty, while
     * Minecraft writes an unstyled literal without siblings as a bare string and omits empty
     * lists.
     */
    private static <T> T write(DynamicOps<T> ops, Component c) {
        Map<String, T> m = new LinkedHashMap<>();
        if (c.getContents() instanceof TranslatableContents t) {
            m.put("translate", ops.createString(t.getKey()));
            if (t.getFallback() != null) m.put("fallback", ops.createString(t.getFallback()));
            List<T> args = new ArrayList<>();
            // Non-component args become literal text, while Minecraft keeps strings, numbers and
            // booleans as plain values.
            for (Object a : t.getArgs()) args.add(write(ops, a instanceof Component ac ? ac : Component.literal(String.valueOf(a))));
            m.put("with", ops.createList(args.stream()));
        } else m.put("text", ops.createString(c.getContents().resolve()));
        // Only color, bold and italic are kept; other style fields are dropped.
        Style s = c.getStyle();
        if (s.color() != null) m.put("color", ops.createString(s.color().serialize()));
        if (s.bold() != null) m.put("bold", ops.createBoolean(s.bold()));
        if (s.italic() != null) m.put("italic", ops.createBoolean(s.italic()));
        m.put("extra", ops.createList(c.getSiblings().stream().map(x -> write(ops, x))));
        return ops.createMap(m);
    }

    private static <T> Component read(DynamicOps<T> ops, Map<String, T> m) {
        MutableComponent c;
        if (m.containsKey("translate")) {
            String fallback = m.containsKey("fallback") ? ops.getStringValue(m.get("fallback")).getOrThrow() : null;
            c = Component.translatableWithFallback(ops.getStringValue(m.get("translate")).getOrThrow(), fallback, list(ops, m.get("with")).toArray());
        } else c = Component.literal(ops.getStringValue(m.get("text")).result().orElse(""));
        Style s = Style.EMPTY;
        if (m.containsKey("color")) s = s.withColor(ops.getStringValue(m.get("color")).flatMap(TextColor::parseColor).result().orElse(null));
        if (m.containsKey("bold")) s = s.withBold(ops.getBooleanValue(m.get("bold")).getOrThrow());
        if (m.containsKey("italic")) s = s.withItalic(ops.getBooleanValue(m.get("italic")).getOrThrow());
        list(ops, m.get("extra")).forEach(c.setStyle(s)::append);
        return c;
    }

    private static <T> List<Component> list(DynamicOps<T> ops, T input) {
        List<Component> out = new ArrayList<>();
        if (input != null) ops.getStream(input).getOrThrow().forEach(x -> out.add(read(ops, ops.getMap(x).getOrThrow())));
        return out;
    }
}
