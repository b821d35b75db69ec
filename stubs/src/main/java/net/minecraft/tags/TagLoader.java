// Stand-in for Minecraft 1.21.1 tag loading: the ids of a tag, read once from data/<ns>/tags/<registry>/<path>.json
// on the class path (all copies merged unless one says "replace"; "#ns:tag" entries pulled in).
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public final class TagLoader {
    private static final Map<String, Set<ResourceLocation>> CACHE = new HashMap<>();

    private TagLoader() {
    }

    public static synchronized Set<ResourceLocation> members(TagKey<?> tag) {
        return load(tag.registry().location().getPath(), tag.location(), new HashSet<>());
    }

    private static Set<ResourceLocation> load(String dir, ResourceLocation id, Set<ResourceLocation> visiting) {
        String key = dir + " " + id;
        Set<ResourceLocation> cached = CACHE.get(key);
        // Results stay cached for the whole process; Minecraft rebuilds its tags on each data
        // reload.
        if (cached != null) return cached;
        if (!visiting.add(id)) return Set.of();
        Set<ResourceLocation> out = new LinkedHashSet<>();
        String path = "data/" + id.getNamespace() + "/tags/" + dir + "/" + id.getPath() + ".json";
        Set<URL> urls = new LinkedHashSet<>();
        for (ClassLoader cl : new ClassLoader[] {TagLoader.class.getClassLoader(), Thread.currentThread().getContextClassLoader()}) {
            try {
                if (cl != null) urls.addAll(Collections.list(cl.getResources(path)));
            } catch (Exception ignored) {
                // unreadable class path entry: nothing from it
            }
        }
        for (URL url : urls) {
            try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject o = JsonParser.parseReader(r).getAsJsonObject();
                if (o.has("replace") && o.get("replace").getAsBoolean()) out.clear();
                for (JsonElement e : o.getAsJsonArray("values")) {
                    String v = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                    // Ids are taken as written, with no check that the entry or nested tag exists;
                    // in Minecraft a missing required entry keeps the tag from loading.
                    if (v.startsWith("#")) out.addAll(load(dir, ResourceLocation.parse(v.substring(1)), visiting));
                    else out.add(ResourceLocation.parse(v));
                }
            } catch (Exception ignored) {
                // a broken tag file adds nothing
            }
        }
        visiting.remove(id);
        Set<ResourceLocation> result = Collections.unmodifiableSet(out);
        CACHE.put(key, result);
        return result;
    }
}
