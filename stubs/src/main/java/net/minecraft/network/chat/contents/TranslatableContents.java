// Stand-in for Minecraft 1.21.1 net.minecraft.network.chat.contents.TranslatableContents: keys resolved from
// assets/<ns>/lang/en_us.json on the class path, plain but working.
package net.minecraft.network.chat.contents;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public final class TranslatableContents implements ComponentContents {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    private static final Map<String, String> LANG = new HashMap<>();
    private static final Set<String> LOADED = new HashSet<>();
    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String getKey() { return key; }
    public String getFallback() { return fallback; }
    public Object[] getArgs() { return args; }

    @Override public String resolve() {
        String format = translate(key);
        if (format == null) format = fallback != null ? fallback : key;
        Matcher m = FORMAT.matcher(format);
        StringBuilder sb = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String rep;
            if (m.group(2).equals("%")) rep = "%";
            else if (m.group(2).equals("s")) {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                Object a = i >= 0 && i < args.length ? args[i] : null;
                rep = a instanceof Component c ? c.getString() : a == null ? "" : String.valueOf(a);
            } else rep = m.group();
            m.appendReplacement(sb, Matcher.quoteReplacement(rep));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** The en_us text of a key, or null; namespaces are guessed from the key's parts and loaded once each. */
    public static synchronized String translate(String key) {
        for (String part : key.split("\\.")) load(part);
        load("minecraft");
        return LANG.get(key);
    }

    private static void load(String ns) {
        if (ns.isEmpty() || !LOADED.add(ns)) return;
        Set<URL> urls = new LinkedHashSet<>();
        String path = "assets/" + ns + "/lang/en_us.json";
        for (ClassLoader cl : new ClassLoader[] {TranslatableContents.class.getClassLoader(), Thread.currentThread().getContextClassLoader()}) {
            try {
                if (cl != null) urls.addAll(Collections.list(cl.getResources(path)));
            } catch (Exception ignored) {
                // unreadable class path entry: no translations from it
            }
        }
        for (URL url : urls) {
            try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject o = JsonParser.parseReader(r).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) LANG.putIfAbsent(e.getKey(), e.getValue().getAsString());
            } catch (Exception ignored) {
                // a broken lang file adds nothing
            }
        }
    }

    @Override public boolean equals(Object o) {
        return o instanceof TranslatableContents t && t.key.equals(key) && Objects.equals(t.fallback, fallback) && Arrays.equals(t.args, args);
    }
    @Override public int hashCode() { return Objects.hash(key, fallback, Arrays.hashCode(args)); }
    @Override public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
