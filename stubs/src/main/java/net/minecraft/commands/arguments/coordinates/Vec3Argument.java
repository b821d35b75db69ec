// Stand-in for Minecraft 1.21.1 net.minecraft.commands.arguments.coordinates.Vec3Argument: "x y z" with "~" relative
// to the source position.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

import java.util.function.Function;

public class Vec3Argument implements ArgumentType<Function<Vec3, Vec3>> {
    private static final SimpleCommandExceptionType INCOMPLETE = new SimpleCommandExceptionType(new LiteralMessage("Incomplete (expected 3 coordinates)"));
    private final boolean centerIntegers;

    private Vec3Argument(boolean centerIntegers) { this.centerIntegers = centerIntegers; }

    public static Vec3Argument vec3() { return new Vec3Argument(true); }

    @SuppressWarnings("unchecked")
    public static Vec3 getVec3(CommandContext<CommandSourceStack> ctx, String name) {
        return ((Function<Vec3, Vec3>) ctx.getArgument(name, Function.class)).apply(ctx.getSource().getPosition());
    }

    /** One coordinate: [~]number; absolute whole numbers are block centres when centerIntegers. */
    static double[] coordinate(StringReader reader, boolean center) throws CommandSyntaxException {
        if (!reader.canRead()) throw INCOMPLETE.createWithContext(reader);
        // Only '~' is read; the game's '^' local coordinates, taken along the way the source
        // faces, are not supported.
        boolean rel = reader.peek() == '~';
        if (rel) reader.skip();
        if (reader.canRead() && reader.peek() != ' ') {
            int start = reader.getCursor();
            double v = reader.readDouble();
            boolean whole = !reader.getString().substring(start, reader.getCursor()).contains(".");
            return new double[] {rel ? 1 : 0, v + (!rel && center && whole ? 0.5 : 0)};
        }
        if (!rel) throw INCOMPLETE.createWithContext(reader);
        return new double[] {1, 0};
    }

    static double[][] read(StringReader reader, boolean center) throws CommandSyntaxException {
        double[][] c = new double[3][];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') throw INCOMPLETE.createWithContext(reader);
                reader.skip();
            }
            c[i] = coordinate(reader, center && i != 1);
        }
        return c;
    }

    @Override public Function<Vec3, Vec3> parse(StringReader reader) throws CommandSyntaxException {
        double[][] c = read(reader, centerIntegers);
        return at -> new Vec3(c[0][1] + c[0][0] * at.x, c[1][1] + c[1][0] * at.y, c[2][1] + c[2][0] * at.z);
    }
}
