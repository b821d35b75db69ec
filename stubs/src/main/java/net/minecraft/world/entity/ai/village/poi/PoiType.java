// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.ai.village.poi.PoiType: which block states are this point of interest.
package net.minecraft.world.entity.ai.village.poi;

import net.minecraft.world.level.block.state.BlockState;

import java.util.Set;

public record PoiType(Set<BlockState> matchingStates, int maxTickets, int validRange) {
    public boolean is(BlockState state) { return matchingStates.contains(state); }
}
