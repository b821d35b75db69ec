// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.block.state.BlockBehaviour (only what the mod calls), plain but working.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

import java.util.Map;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    /** What a block is made of: hardness, collision, and whether it is air, fluid or replaceable. */
    public static class Properties {
        float destroyTime = 1.5f;
        boolean collision = true, air, liquid, replaceable;
        SoundType sound = SoundType.STONE;

        public static Properties of() { return new Properties(); }
        /**
         * Sets hardness only; Minecraft's strength also sets explosion resistance to the same
         * value.
         */
        public Properties strength(float hardness) { destroyTime = hardness; return this; }
        public Properties noCollission() { collision = false; return this; }
        public Properties air() { air = true; replaceable = true; return noCollission(); }
        public Properties liquid() { liquid = true; replaceable = true; return noCollission(); }
        public Properties sound(SoundType s) { sound = s; return this; }
    }

    public abstract static class BlockStateBase {
        private final Block owner;
        private final Map<BooleanProperty, Boolean> values;

        protected BlockStateBase(Block owner, Map<BooleanProperty, Boolean> values) { this.owner = owner; this.values = values; }

        private Properties props() { return ((BlockBehaviour) owner).properties; }
        public Block getBlock() { return owner; }
        /** Facings are not modelled here, so a rotated state is the same state. */
        public BlockState rotate(net.minecraft.world.level.block.Rotation rotation) { return (BlockState) this; }
        public boolean is(Block block) { return owner == block; }
        public boolean is(TagKey<Block> tag) { return TagLoader.members(tag).contains(BuiltInRegistries.BLOCK.getKey(owner)); }
        public boolean isAir() { return props().air; }
        public boolean canBeReplaced() { return props().replaceable; }
        /**
         * Every colliding block is a full cube here; Minecraft uses each block's own shape.
         */
        public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return props().collision ? VoxelShape.BLOCK : VoxelShape.EMPTY; }
        public float getDestroySpeed(BlockGetter level, BlockPos pos) { return props().destroyTime; }
        public FluidState getFluidState() { return props().liquid ? FluidState.SOURCE : FluidState.EMPTY; }
        /**
         * A face counts as sturdy whenever the block collides, whatever the side; Minecraft checks
         * the shape of that face.
         */
        public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction dir) { return props().collision; }
        public SoundType getSoundType() { return props().sound; }
        public Boolean getValue(BooleanProperty property) {
            if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot get property " + property.getName() + " as it does not exist in " + owner);
            return values.get(property);
        }
    }
}
