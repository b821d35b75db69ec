// Stand-in for Minecraft 1.21.1 net.minecraft.commands.arguments.ResourceLocationArgument (only what the mod calls).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;

public class ResourceLocationArgument implements ArgumentType<ResourceLocation> {
    private static final SimpleCommandExceptionType INVALID = new SimpleCommandExceptionType(new LiteralMessage("Invalid ID"));

    public static ResourceLocationArgument id() { return new ResourceLocationArgument(); }

    public static ResourceLocation getId(CommandContext<CommandSourceStack> ctx, String name) { return ctx.getArgument(name, ResourceLocation.class); }

    @Override public ResourceLocation parse(StringReader reader) throws CommandSyntaxException {
        // Reads up to the next space; the game's parser instead stops at the first character an id
        // may not contain.
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        ResourceLocation id = ResourceLocation.tryParse(reader.getString().substring(start, reader.getCursor()));
        if (id == null) { reader.setCursor(start); throw INVALID.createWithContext(reader); }
        return id;
    }
}
