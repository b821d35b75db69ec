// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.block.Blocks: the vanilla blocks the mod and the flat world use.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().air().strength(0f)));
    public static final Block STONE = register("stone", new Block(Properties.of().strength(1.5f)));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().strength(0.6f).sound(SoundType.GRAVEL)));
    public static final Block DIRT = register("dirt", new Block(Properties.of().strength(0.5f).sound(SoundType.GRAVEL)));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().strength(-1f)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.of().strength(2f)));
    public static final Block OBSIDIAN = register("obsidian", new Block(Properties.of().strength(50f)));
    /**
     * Water is a plain Block marked liquid here, unlike Minecraft, where it is a LiquidBlock whose
     * fluid has levels and flows.
     */
    public static final Block WATER = register("water", new Block(Properties.of().liquid().strength(100f)));
    public static final Block CHEST = register("chest", new ChestBlock(Properties.of().strength(2.5f).sound(SoundType.WOOD)));
    public static final Block BELL = register("bell", new Block(Properties.of().strength(5f).sound(SoundType.METAL)));
    public static final Block LADDER = register("ladder", new Block(Properties.of().noCollission().strength(0.4f).sound(SoundType.WOOD)));
    public static final Block TNT = register("tnt", new Block(Properties.of().strength(0f)));
    public static final Block FARMLAND = register("farmland", new Block(Properties.of().strength(0.6f).sound(SoundType.GRAVEL)));
    public static final Block WHEAT = register("wheat", new CropBlock(Properties.of(), "wheat_seeds", "wheat"));
    public static final Block CARROTS = register("carrots", new CropBlock(Properties.of(), "carrot", "carrot"));
    public static final Block POTATOES = register("potatoes", new CropBlock(Properties.of(), "potato", "potato"));
    public static final Block BEETROOTS = register("beetroots", new CropBlock(Properties.of(), "beetroot_seeds", "beetroot"));
    public static final Block CRAFTING_TABLE = register("crafting_table", new Block(Properties.of().strength(2.5f).sound(SoundType.WOOD)));
    public static final Block FIRE = register("fire", new Block(Properties.of().noCollission().strength(0f)));

    static {
        // The other building blocks the mod's faction defaults name.
        for (String id : new String[] {"mossy_cobblestone", "stone_bricks", "nether_bricks", "red_nether_bricks", "quartz_bricks",
                "blackstone", "gilded_blackstone", "polished_blackstone_bricks", "deepslate_bricks", "basalt"})
            register(id, new Block(Properties.of().strength(2f)));
        for (String id : new String[] {"oak_planks", "spruce_planks", "dark_oak_planks", "dark_oak_log"})
            register(id, new Block(Properties.of().strength(2f).sound(SoundType.WOOD)));
        register("white_wool", new Block(Properties.of().strength(0.8f).sound(SoundType.WOOD)));
        // Beds come only in white, red and blue here, while Minecraft registers one for each of
        // the sixteen dye colours.
        for (String colour : new String[] {"white", "red", "blue"}) register(colour + "_bed", new BedBlock(Properties.of()));
        // Village workstations (job site points of interest).
        for (String id : new String[] {"blast_furnace", "smoker", "cartography_table", "brewing_stand", "composter",
                "fletching_table", "cauldron", "lectern", "stonecutter", "loom", "smithing_table", "grindstone"})
            register(id, new Block(Properties.of().strength(2.5f).sound(SoundType.WOOD)));
        // Minecraft's barrel is its own block type, not a chest block, but here it gets a
        // ChestBlockEntity.
        register("barrel", new ChestBlock(Properties.of().strength(2.5f).sound(SoundType.WOOD))); // a workstation holding 27 slots like the chest
        BannerBlock.registerAll();
    }

    static void init() {}

    static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id), block);
    }
}
