// Stand-in for Brigadier com.mojang.brigadier.arguments.IntegerArgumentType.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public record IntegerArgumentType(int minimum, int maximum) implements ArgumentType<Integer> {
    public static IntegerArgumentType integer(int min) { return new IntegerArgumentType(min, Integer.MAX_VALUE); }
    public static IntegerArgumentType integer(int min, int max) { return new IntegerArgumentType(min, max); }
    public static int getInteger(CommandContext<?> context, String name) { return context.getArgument(name, Integer.class); }

    @Override public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        int result = reader.readInt();
        if (result < minimum || result > maximum) {
            reader.setCursor(start);
            var type = result < minimum ? CommandSyntaxException.BUILT_IN_EXCEPTIONS.integerTooLow() : CommandSyntaxException.BUILT_IN_EXCEPTIONS.integerTooHigh();
            // Both values ride in one Object[], unlike Brigadier's two-argument exception type;
            // there is also no no-argument integer().
            throw type.createWithContext(reader, new Object[] {result, result < minimum ? minimum : maximum});
        }
        return result;
    }
}
