// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.ai.util.DefaultRandomPos: a random ground spot
// within the given horizontal/vertical range (inside the mob's restriction), plain.
package net.minecraft.world.entity.ai.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public class DefaultRandomPos {
    public static Vec3 getPos(PathfinderMob mob, int horizontal, int vertical) {
        // Takes the first fitting surface spot; the game's search scores spots and skips
        // unwalkable ones.
        for (int i = 0; i < 10; i++) {
            int x = mob.getBlockX() + mob.getRandom().nextInt(2 * horizontal + 1) - horizontal;
            int z = mob.getBlockZ() + mob.getRandom().nextInt(2 * horizontal + 1) - horizontal;
            int y = mob.level().getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
            if (Math.abs(y - mob.getY()) > vertical) continue;
            BlockPos pos = new BlockPos(x, y, z);
            if (mob.isWithinRestriction(pos)) return Vec3.atBottomCenterOf(pos);
        }
        return null;
    }
}
