// Stand-in for Minecraft 1.21.1 net.minecraft.commands.arguments.coordinates.BlockPosArgument: "x y z" with "~".
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

import java.util.function.Function;

public class BlockPosArgument implements ArgumentType<Function<Vec3, BlockPos>> {
    public static BlockPosArgument blockPos() { return new BlockPosArgument(); }

    @SuppressWarnings("unchecked")
    public static BlockPos getBlockPos(CommandContext<CommandSourceStack> ctx, String name) {
        return ((Function<Vec3, BlockPos>) ctx.getArgument(name, Function.class)).apply(ctx.getSource().getPosition());
    }

    /**
     * No '^' local coordinates, which the game's argument accepts.
     */
    @Override public Function<Vec3, BlockPos> parse(StringReader reader) throws CommandSyntaxException {
        double[][] c = Vec3Argument.read(reader, false);
        return at -> BlockPos.containing(c[0][1] + c[0][0] * at.x, c[1][1] + c[1][0] * at.y, c[2][1] + c[2][0] * at.z);
    }
}
