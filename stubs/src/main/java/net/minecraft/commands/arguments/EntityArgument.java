// Stand-in for Minecraft 1.21.1 net.minecraft.commands.arguments.EntityArgument: one or more entities/players by
// name, UUID or selector (see EntitySelector).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Offers no listSuggestions or examples, so typing gets no name or selector hints, unlike the
 * game's argument.
 */
public class EntityArgument implements ArgumentType<EntitySelector> {
    private static final SimpleCommandExceptionType BAD_SELECTOR = new SimpleCommandExceptionType(new LiteralMessage("Invalid or unknown selector type"));
    private static final SimpleCommandExceptionType ONLY_PLAYERS = new SimpleCommandExceptionType(new LiteralMessage("Only players may be affected by this command, but the provided selector includes entities"));
    private final boolean single, playersOnly;

    private EntityArgument(boolean single, boolean playersOnly) { this.single = single; this.playersOnly = playersOnly; }

    public static EntityArgument entity() { return new EntityArgument(true, false); }
    public static EntityArgument entities() { return new EntityArgument(false, false); }
    public static EntityArgument player() { return new EntityArgument(true, true); }
    public static EntityArgument players() { return new EntityArgument(false, true); }

    /** Reads "@e[type=zombie,limit=1,sort=nearest]", a name or a UUID. */
    public static EntitySelector read(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (!reader.canRead() || reader.peek() != '@') {
            while (reader.canRead() && reader.peek() != ' ') reader.skip();
            return new EntitySelector((char) 0, reader.getString().substring(start, reader.getCursor()), Map.of());
        }
        reader.skip();
        char kind = reader.canRead() ? reader.read() : ' ';
        if ("spaer".indexOf(kind) < 0) { reader.setCursor(start); throw BAD_SELECTOR.createWithContext(reader); }
        Map<String, List<String>> options = new LinkedHashMap<>();
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            while (reader.canRead() && reader.peek() != ']') {
                reader.skipWhitespace();
                String key = reader.readUnquotedString();
                reader.skipWhitespace();
                reader.expect('=');
                reader.skipWhitespace();
                StringBuilder value = new StringBuilder();
                while (reader.canRead() && reader.peek() != ',' && reader.peek() != ']') value.append(reader.read());
                // Every key is taken, and a value is raw text up to the next comma or bracket. So
                // quotes and braced values such as scores={...} are not read as in the game, which
                // also rejects unknown options.
                options.computeIfAbsent(key, k -> new ArrayList<>()).add(value.toString().trim());
                if (reader.canRead() && reader.peek() == ',') reader.skip();
            }
            reader.expect(']');
        }
        return new EntitySelector(kind, null, options);
    }

    @Override public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        EntitySelector selector = read(reader);
        String text = reader.getString().substring(start, reader.getCursor());
        boolean entities = playersOnly && text.startsWith("@e") && !text.matches(".*type=(minecraft:)?player.*");
        if (single && !selector.isSingle() || entities) {
            reader.setCursor(start);
            throw (entities ? ONLY_PLAYERS : EntitySelector.TOO_MANY).createWithContext(reader);
        }
        return selector;
    }

    public static Entity getEntity(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        return ctx.getArgument(name, EntitySelector.class).findSingleEntity(ctx.getSource());
    }

    public static Collection<? extends Entity> getEntities(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        Collection<? extends Entity> found = ctx.getArgument(name, EntitySelector.class).findEntities(ctx.getSource());
        if (found.isEmpty()) throw EntitySelector.NO_ENTITIES.create();
        return found;
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        return ctx.getArgument(name, EntitySelector.class).findSinglePlayer(ctx.getSource());
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        List<ServerPlayer> found = ctx.getArgument(name, EntitySelector.class).findPlayers(ctx.getSource());
        if (found.isEmpty()) throw EntitySelector.NO_PLAYERS.create();
        return found;
    }
}
