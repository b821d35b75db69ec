// Stand-in for Brigadier com.mojang.brigadier.arguments.FloatArgumentType.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public record FloatArgumentType(float minimum, float maximum) implements ArgumentType<Float> {
    public static FloatArgumentType floatArg(float min) { return new FloatArgumentType(min, Float.MAX_VALUE); }
    public static float getFloat(CommandContext<?> context, String name) { return context.getArgument(name, Float.class); }

    @Override public Float parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        float result = reader.readFloat();
        if (result < minimum || result > maximum) {
            reader.setCursor(start);
            var type = result < minimum ? CommandSyntaxException.BUILT_IN_EXCEPTIONS.floatTooLow() : CommandSyntaxException.BUILT_IN_EXCEPTIONS.floatTooHigh();
            // Packs found and limit into one Object[]; Brigadier passes both to a two-argument
            // exception type.
            throw type.createWithContext(reader, new Object[] {result, result < minimum ? minimum : maximum});
        }
        return result;
    }
}
