// Stand-in for Minecraft 1.21.1 net.minecraft.world.Containers: spills a container's stacks as item entities, plain.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Containers {
    public static void dropContents(Level level, BlockPos pos, Container container) {
        dropContents(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, container);
    }

    public static void dropContents(Level level, Entity entity, Container container) {
        dropContents(level, entity.getX(), entity.getY(), entity.getZ(), container);
    }

    /**
     * Minecraft scatters each stack in random-sized pieces; here every whole stack drops at this
     * one point.
     */
    private static void dropContents(Level level, double x, double y, double z, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack s = container.removeItemNoUpdate(i);
            if (!s.isEmpty()) level.addFreshEntity(new ItemEntity(level, x, y, z, s));
        }
    }
}
