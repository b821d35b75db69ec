// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.storage.loot.LootTable: pools of weighted entries read from
// data/<ns>/loot_table/<path>.json (item / empty / loot_table entries, set_count, random_chance), rolled into a container.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(new JsonArray(), id -> null);
    private final JsonArray pools;
    private final Function<ResourceLocation, LootTable> tables;

    private LootTable(JsonArray pools, Function<ResourceLocation, LootTable> tables) { this.pools = pools; this.tables = tables; }

    /** null when there is no such file. */
    public static LootTable load(ResourceLocation id, Function<ResourceLocation, LootTable> tables) {
        String file = "data/" + id.getNamespace() + "/loot_table/" + id.getPath() + ".json";
        try (InputStream in = LootTable.class.getClassLoader().getResourceAsStream(file)) {
            if (in == null) return null;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            return new LootTable(json.has("pools") ? json.getAsJsonArray("pools") : new JsonArray(), tables);
        } catch (Exception e) {
            throw new IllegalStateException("Bad loot table " + file, e);
        }
    }

    public List<ItemStack> getRandomItems(RandomSource random) {
        List<ItemStack> out = new ArrayList<>();
        for (JsonElement p : pools) {
            JsonObject pool = p.getAsJsonObject();
            if (!conditionsPass(pool, random)) continue;
            int rolls = number(pool.get("rolls"), random); // bonus_rolls scale with luck, which is 0 here
            List<JsonObject> entries = new ArrayList<>();
            for (JsonElement e : pool.getAsJsonArray("entries")) entries.add(e.getAsJsonObject());
            for (int r = 0; r < rolls; r++) roll(entries, random, out);
        }
        return out;
    }

    private void roll(List<JsonObject> entries, RandomSource random, List<ItemStack> out) {
        // Only random_chance conditions are checked; any other condition passes here, whereas
        // Minecraft evaluates every condition.
        List<JsonObject> live = entries.stream().filter(e -> conditionsPass(e, random)).toList();
        int total = live.stream().mapToInt(LootTable::weight).sum();
        if (total <= 0) return;
        int pick = random.nextInt(total);
        for (JsonObject e : live) {
            pick -= weight(e);
            if (pick >= 0) continue;
            String type = e.has("type") ? e.get("type").getAsString() : "minecraft:item";
            // Entry types other than loot_table and item, such as tag, group or alternatives, give
            // nothing here but still count their weight in the pick; Minecraft expands them.
            if (type.endsWith("loot_table")) {
                LootTable nested = tables.apply(ResourceLocation.parse((e.has("value") ? e.get("value") : e.get("name")).getAsString()));
                if (nested != null) out.addAll(nested.getRandomItems(random));
            } else if (type.endsWith("item")) {
                ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(e.get("name").getAsString())));
                if (e.has("functions"))
                    for (JsonElement f : e.getAsJsonArray("functions")) {
                        JsonObject fn = f.getAsJsonObject();
                        // Only set_count runs; every other item function is skipped, unlike
                        // Minecraft, which applies each one.
                        if (fn.get("function").getAsString().endsWith("set_count") && conditionsPass(fn, random)) {
                            int n = number(fn.get("count"), random);
                            stack.setCount(fn.has("add") && fn.get("add").getAsBoolean() ? stack.getCount() + n : n);
                        }
                    }
                // Stacks are kept whole even above the item's max stack size, where Minecraft
                // splits them.
                if (!stack.isEmpty()) out.add(stack);
            }
            return;
        }
    }

    private static int weight(JsonObject e) { return e.has("weight") ? e.get("weight").getAsInt() : 1; }

    private static boolean conditionsPass(JsonObject o, RandomSource random) {
        if (!o.has("conditions")) return true;
        for (JsonElement c : o.getAsJsonArray("conditions")) {
            JsonObject cond = c.getAsJsonObject();
            if (cond.get("condition").getAsString().endsWith("random_chance") && random.nextFloat() >= cond.get("chance").getAsFloat()) return false;
        }
        return true;
    }

    /** A number provider: a plain number, constant, uniform (min..max) or binomial (n, p). */
    private static int number(JsonElement n, RandomSource random) {
        if (n.isJsonPrimitive()) return Math.round(n.getAsFloat());
        JsonObject o = n.getAsJsonObject();
        String type = o.has("type") ? o.get("type").getAsString() : "minecraft:uniform";
        if (type.endsWith("constant")) return Math.round(o.get("value").getAsFloat());
        if (type.endsWith("binomial")) {
            int k = 0, trials = number(o.get("n"), random);
            float p = o.get("p").getAsFloat();
            for (int i = 0; i < trials; i++) if (random.nextFloat() < p) k++;
            return k;
        }
        int min = Math.round(o.get("min").getAsFloat()), max = Math.round(o.get("max").getAsFloat());
        return max <= min ? min : min + random.nextInt(max - min + 1);
    }

    /** Rolls the table with the seed and puts the stacks into random empty slots. */
    public void fill(Container container, long seed) {
        RandomSource random = RandomSource.create(seed);
        List<Integer> free = new ArrayList<>();
        for (int i = 0; i < container.getContainerSize(); i++) if (container.getItem(i).isEmpty()) free.add(i);
        Collections.shuffle(free, new java.util.Random(random.nextLong()));
        // Minecraft also splits stacks across spare empty slots; here each stack takes one slot
        // and the rest are dropped once the free slots run out.
        for (ItemStack stack : getRandomItems(random)) {
            if (free.isEmpty()) break;
            container.setItem(free.remove(free.size() - 1), stack);
        }
    }
}
