// Stand-in for Minecraft 1.21.1 net.minecraft.server.ReloadableServerRegistries: the loot tables of the loaded data packs
// (here: data/<ns>/loot_table/*.json on the class path, read when first asked for).
package net.minecraft.server;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootTable;

import java.util.HashMap;
import java.util.Map;

public class ReloadableServerRegistries {
    public static class Holder {
        private final Map<ResourceLocation, LootTable> lootTables = new HashMap<>();

        private LootTable table(ResourceLocation id) {
            LootTable known = lootTables.get(id);
            if (known == null && !lootTables.containsKey(id)) {
                lootTables.put(id, null); // a table that names itself gets nothing the second time
                known = LootTable.load(id, this::table);
                lootTables.put(id, known);
            }
            return known;
        }

        public LootTable getLootTable(ResourceKey<LootTable> key) {
            LootTable t = table(key.location());
            return t != null ? t : LootTable.EMPTY;
        }

        /** /reload: forget what was read so the files are read again. */
        public void clear() { lootTables.clear(); }
    }
}
