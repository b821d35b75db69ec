// Stand-in for Minecraft 1.21.1 net.minecraft.network.chat.ComponentSerialization: the codec that saves text
// components (literal or translatable, style, siblings), plain but working.
package net.minecraft.network.chat;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public final class ComponentSerialization {
    public static final Codec<Component> CODEC = new Codec<>() {
        @Override public <T> DataResult<T> encode(Component c, DynamicOps<T> ops, T prefix) { return DataResult.success(write(ops, c)); }
        @Override public <T> DataResult<Pair<Component, T>> decode(DynamicOps<T> ops, T input) { return read(ops, input).map(c -> Pair.of(c, input)); }
    };

    private ComponentSerialization() {
    }

    private static <T> T write(DynamicOps<T> ops, Component c) {
        Map<String, T> m = new LinkedHashMap<>();
        if (c.getContents() instanceof TranslatableContents t) {
            m.put("translate", ops.createString(t.getKey()));
            if (t.getFallback() != null) m.put("fallback", ops.createString(t.getFallback()));
            if (t.getArgs().length > 0) {
                List<T> args = new ArrayList<>();
                for (Object a : t.getArgs()) args.add(write(ops, a instanceof Component ac ? ac : Component.literal(String.valueOf(a))));
                m.put("with", ops.createList(args.stream()));
            }
        } else {
            m.put("text", ops.createString(c.getContents().resolve()));
        }
        Style s = c.getStyle();
        if (s.getColor() != null) m.put("color", ops.createString(s.getColor().serialize()));
        if (s.bold() != null) m.put("bold", ops.createBoolean(s.bold()));
        if (s.italic() != null) m.put("italic", ops.createBoolean(s.italic()));
        if (s.underlined() != null) m.put("underlined", ops.createBoolean(s.underlined()));
        if (s.strikethrough() != null) m.put("strikethrough", ops.createBoolean(s.strikethrough()));
        if (s.obfuscated() != null) m.put("obfuscated", ops.createBoolean(s.obfuscated()));
        if (!c.getSiblings().isEmpty()) m.put("extra", ops.createList(c.getSiblings().stream().map(x -> write(ops, x))));
        return ops.createMap(m);
    }

    private static <T> DataResult<Component> read(DynamicOps<T> ops, T input) {
        DataResult<String> plain = ops.getStringValue(input);
        if (plain.isSuccess()) return DataResult.success(Component.literal(plain.getOrThrow()));
        return ops.getMap(input).flatMap(m -> {
            MutableComponent c;
            if (m.containsKey("translate")) {
                List<Object> args = new ArrayList<>();
                if (m.containsKey("with")) ops.getStream(m.get("with")).getOrThrow().forEach(a -> args.add(read(ops, a).result().orElse(Component.empty())));
                String fallback = m.containsKey("fallback") ? ops.getStringValue(m.get("fallback")).result().orElse(null) : null;
                c = MutableComponent.create(new TranslatableContents(ops.getStringValue(m.get("translate")).result().orElse(""), fallback, args.toArray()));
            } else {
                c = MutableComponent.create(new PlainTextContents(m.containsKey("text") ? ops.getStringValue(m.get("text")).result().orElse("") : ""));
            }
            Style s = Style.EMPTY;
            if (m.containsKey("color")) s = s.withColor(ops.getStringValue(m.get("color")).flatMap(TextColor::parseColor).result().orElse(null));
            s = s.withBold(flag(ops, m, "bold")).withItalic(flag(ops, m, "italic")).withUnderlined(flag(ops, m, "underlined"))
                    .withStrikethrough(flag(ops, m, "strikethrough")).withObfuscated(flag(ops, m, "obfuscated"));
            c.setStyle(s);
            if (m.containsKey("extra")) ops.getStream(m.get("extra")).getOrThrow().forEach(x -> read(ops, x).ifSuccess(c::append));
            return DataResult.success(c);
        });
    }

    private static <T> Boolean flag(DynamicOps<T> ops, Map<String, T> m, String key) {
        return m.containsKey(key) ? ops.getBooleanValue(m.get(key)).result().orElse(null) : null;
    }
}
