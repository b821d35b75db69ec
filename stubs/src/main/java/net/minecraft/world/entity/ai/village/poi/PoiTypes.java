// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.ai.village.poi.PoiTypes: the bell (meeting point), the beds
// (home) and the village job sites, registered with the blocks that mark them.
package net.minecraft.world.entity.ai.village.poi;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public class PoiTypes {
    public static final ResourceKey<PoiType> MEETING = ResourceKey.create(Registries.POINT_OF_INTEREST_TYPE, ResourceLocation.withDefaultNamespace("meeting"));
    public static final ResourceKey<PoiType> HOME = ResourceKey.create(Registries.POINT_OF_INTEREST_TYPE, ResourceLocation.withDefaultNamespace("home"));
    private static final List<Holder<PoiType>> ALL = new ArrayList<>();

    static {
        // The game gives the bell a valid range of 6, not 1.
        register("meeting", Blocks.BELL, 32);
        Set<BlockState> beds = new HashSet<>();
        for (Block block : BuiltInRegistries.BLOCK) if (block instanceof BedBlock bed) beds.addAll(List.of(bed.state(false), bed.state(true)));
        ALL.add(Registry.registerForHolder(BuiltInRegistries.POINT_OF_INTEREST_TYPE, HOME.location(), new PoiType(beds, 1, 1)));
        String[][] jobs = {{"armorer", "blast_furnace"}, {"butcher", "smoker"}, {"cartographer", "cartography_table"},
                {"cleric", "brewing_stand"}, {"farmer", "composter"}, {"fisherman", "barrel"}, {"fletcher", "fletching_table"},
                {"leatherworker", "cauldron"}, {"librarian", "lectern"}, {"mason", "stonecutter"}, {"shepherd", "loom"},
                {"toolsmith", "smithing_table"}, {"weaponsmith", "grindstone"}};
        for (String[] job : jobs) register(job[0], BuiltInRegistries.BLOCK.get(ResourceLocation.withDefaultNamespace(job[1])), 1);
    }

    private static void register(String id, Block block, int tickets) {
        // Matches only the default state, so a barrel turned another way or a filled composter
        // marks nothing; the game matches every state of the block.
        ALL.add(Registry.registerForHolder(BuiltInRegistries.POINT_OF_INTEREST_TYPE, ResourceLocation.withDefaultNamespace(id),
                new PoiType(Set.of(block.defaultBlockState()), tickets, 1)));
    }

    /** The point-of-interest type a block state marks, if any. */
    public static Optional<Holder<PoiType>> forState(BlockState state) {
        return ALL.stream().filter(h -> h.value().is(state)).findFirst();
    }
}
