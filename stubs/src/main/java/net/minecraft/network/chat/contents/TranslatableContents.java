// Stand-in for Minecraft 1.21.1 net.minecraft.network.chat.contents.TranslatableContents: keys resolved from
// assets/<ns>/lang/en_us.json on the class path.
package net.minecraft.network.chat.contents;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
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

    /** The en_us text with %s / %n$s filled in; the fallback or the key when there is none. */
    @Override public String resolve() {
        String format = translate(key);
        Matcher m = FORMAT.matcher(format != null ? format : fallback != null ? fallback : key);
        StringBuilder sb = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String rep = m.group();
            if (m.group(2).equals("%")) rep = "%";
            else if (m.group(2).equals("s")) {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // A missing argument becomes empty text in this stub; in Minecraft a bad index
                // leaves the whole format unfilled.
                Object a = i < args.length ? args[i] : "";
                rep = a instanceof Component c ? c.getString() : String.valueOf(a);
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(rep));
        }
        return m.appendTail(sb).toString();
    }

    /** Namespaces are guessed from the key's parts; each one's lang files are read once. */
    private static synchronized String translate(String key) {
        // Only the minecraft namespace and those named by a key segment are read here, while
        // Minecraft loads every namespace's language file.
        for (String ns : (key + ".minecraft").split("\\.")) {
            if (!LOADED.add(ns)) continue;
            try {
                for (URL url : Collections.list(TranslatableContents.class.getClassLoader().getResources("assets/" + ns + "/lang/en_us.json"))) {
                    try (InputStreamReader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet()) LANG.putIfAbsent(e.getKey(), e.getValue().getAsString());
                    }
                }
            } catch (Exception ignored) {
                // an unreadable lang file adds nothing
            }
        }
        return LANG.get(key);
    }
}
