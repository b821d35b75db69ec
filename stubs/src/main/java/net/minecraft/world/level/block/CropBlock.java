// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.block.CropBlock: ages 0-7 as one state each, grown by random ticks, plain.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class CropBlock extends Block {
    private final BlockState[] ages = new BlockState[8];
    private final String seed, produce;

    /** Seed and produce are item ids; at full age it drops one produce and one or two seeds. */
    public CropBlock(Properties properties, String seed, String produce) {
        super(properties.noCollission().strength(0f));
        this.seed = seed;
        this.produce = produce;
        ages[0] = defaultBlockState();
        for (int i = 1; i < ages.length; i++) ages[i] = new BlockState(this);
    }

    public int getMaxAge() { return ages.length - 1; }
    /**
     * A state from another block yields age 0 here, where Minecraft reads the age property and
     * would throw for a state without it.
     */
    public int getAge(BlockState state) { for (int i = 0; i < ages.length; i++) if (ages[i] == state) return i; return 0; }
    public BlockState getStateForAge(int age) { return ages[Math.max(0, Math.min(age, getMaxAge()))]; }
    public final boolean isMaxAge(BlockState state) { return getAge(state) >= getMaxAge(); }

    /**
     * Every call grows one age, ignoring light and farmland moisture, which gate and pace crop
     * growth in Minecraft.
     */
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!isMaxAge(state)) level.setBlock(pos, getStateForAge(getAge(state) + 1), 2);
    }

    List<ItemStack> drops(BlockState state, RandomSource random) {
        List<ItemStack> out = new ArrayList<>();
        if (isMaxAge(state)) out.add(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace(produce))));
        out.add(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace(seed)), isMaxAge(state) ? 1 + random.nextInt(2) : 1));
        return out;
    }

    /** The level's random tick: about one growth step per crop every 40 ticks. */
    public static void tickCrops(ServerLevel level, java.util.Map<BlockPos, BlockState> blocks) {
        for (var e : new ArrayList<>(blocks.entrySet())) {
            if (e.getValue().getBlock() instanceof CropBlock c && level.getRandom().nextInt(40) == 0) c.randomTick(e.getValue(), level, e.getKey(), level.getRandom());
        }
    }
}
