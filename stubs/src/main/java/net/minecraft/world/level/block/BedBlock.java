// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.block.BedBlock: a bed of one colour, one block (no head and
// foot halves), free or occupied by a sleeper (two states).
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class BedBlock extends Block {
    public static final BooleanProperty OCCUPIED = BooleanProperty.create("occupied");
    private final BlockState occupied = new BlockState(this, Map.of(OCCUPIED, true));

    public BedBlock(Properties properties) {
        super(properties.strength(0.2f).sound(SoundType.WOOD));
        registerDefaultState(new BlockState(this, Map.of(OCCUPIED, false)));
    }

    /** This bed, occupied or free (what LivingEntity.startSleeping and stopSleeping set). */
    public BlockState state(boolean taken) { return taken ? occupied : defaultBlockState(); }
}
