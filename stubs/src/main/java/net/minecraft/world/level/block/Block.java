// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.block.Block (only what the mod calls), plain but working.
package net.minecraft.world.level.block;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Block extends BlockBehaviour implements ItemLike {
    /** Block tags read from data/<ns>/tags/block/<path>.json on the class path, by tag id. */
    private static final Map<ResourceLocation, Set<ResourceLocation>> TAGS = new HashMap<>();
    private final BlockState defaultState;
    /** setBlock flag: send the change to clients (the stand-in ignores flags). */
    public static final int UPDATE_CLIENTS = 2;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        defaultState = new BlockState(this);
    }

    public BlockState defaultBlockState() { return defaultState; }

    @Override public Item asItem() { return BuiltInRegistries.ITEM.get(BuiltInRegistries.BLOCK.getKey(this)); }

    public static boolean inTag(TagKey<Block> tag, Block block) {
        return tagMembers(tag.location(), new HashSet<>()).contains(BuiltInRegistries.BLOCK.getKey(block));
    }

    private static synchronized Set<ResourceLocation> tagMembers(ResourceLocation id, Set<ResourceLocation> seen) {
        Set<ResourceLocation> known = TAGS.get(id);
        if (known != null || !seen.add(id)) return known == null ? Set.of() : known;
        Set<ResourceLocation> out = new HashSet<>();
        String file = "data/" + id.getNamespace() + "/tags/block/" + id.getPath() + ".json";
        try (InputStream in = Block.class.getClassLoader().getResourceAsStream(file)) {
            if (in != null) {
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                for (JsonElement e : json.getAsJsonArray("values")) {
                    String v = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                    if (v.startsWith("#")) out.addAll(tagMembers(ResourceLocation.parse(v.substring(1)), seen));
                    else out.add(ResourceLocation.parse(v));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Bad block tag " + file, e);
        }
        TAGS.put(id, out);
        return out;
    }

    @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
