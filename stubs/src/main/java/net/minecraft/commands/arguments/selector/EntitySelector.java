// Stand-in for Minecraft 1.21.1 net.minecraft.commands.arguments.selector.EntitySelector: a parsed target - a player
// name, a UUID, or @s/@p/@a/@e/@r with [type=, limit=, sort=, distance=, name=, tag=].
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class EntitySelector {
    public static final SimpleCommandExceptionType NO_ENTITIES = new SimpleCommandExceptionType(new LiteralMessage("No entity was found"));
    public static final SimpleCommandExceptionType NO_PLAYERS = new SimpleCommandExceptionType(new LiteralMessage("No player was found"));
    public static final SimpleCommandExceptionType TOO_MANY = new SimpleCommandExceptionType(new LiteralMessage("Only one entity is allowed, but the provided selector allows more than one"));
    private final char kind; // 's','p','a','e','r', or 0 for a name/UUID
    private final String name;
    private final Map<String, List<String>> options;

    public EntitySelector(char kind, String name, Map<String, List<String>> options) { this.kind = kind; this.name = name; this.options = options; }

    private String option(String key, String fallback) { return options.containsKey(key) ? options.get(key).get(0) : fallback; }

    private boolean matches(Entity e, Vec3 origin) {
        for (Map.Entry<String, List<String>> o : options.entrySet())
            for (String v : o.getValue()) {
                boolean not = v.startsWith("!");
                String want = not ? v.substring(1) : v;
                int dots = want.indexOf("..");
                double d = Math.sqrt(e.distanceToSqr(origin));
                boolean hit = switch (o.getKey()) {
                    case "type" -> BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).toString().equals(want.contains(":") ? want : "minecraft:" + want);
                    case "name" -> e.getName().getString().equals(want);
                    case "tag" -> want.isEmpty() ? e.getTags().isEmpty() : e.getTags().contains(want);
                    case "distance" -> dots < 0 ? d == Double.parseDouble(want) : (dots == 0 || d >= Double.parseDouble(want.substring(0, dots)))
                            && (dots + 2 == want.length() || d <= Double.parseDouble(want.substring(dots + 2)));
                    // Options such as x, dx, scores, team, gamemode or nbt filter nothing here,
                    // though the game applies them.
                    default -> true;
                };
                if (hit == not) return false;
            }
        return true;
    }

    /**
     * Unlike the game, this does not require permission level 2 before a selector may be used.
     */
    public List<? extends Entity> findEntities(CommandSourceStack source) {
        Vec3 origin = source.getPosition();
        List<Entity> found = new ArrayList<>();
        if (kind == 0) {
            UUID id = name.length() == 36 && name.split("-").length == 5 ? UUID.fromString(name) : null;
            Entity e = id != null ? source.getLevel().getEntity(id) : source.getServer().getPlayerList().getPlayerByName(name);
            if (e != null) found.add(e);
            return found;
        }
        if (kind == 's') {
            if (source.getEntity() != null && matches(source.getEntity(), origin)) found.add(source.getEntity());
            return found;
        }
        boolean players = kind == 'a' || kind == 'p' || kind == 'r' && !options.containsKey("type");
        // Only the source's level is scanned; the game searches every dimension unless position
        // options limit the world.
        for (Entity e : source.getLevel().getAllEntities())
            if (!e.isRemoved() && (!players || e instanceof ServerPlayer) && matches(e, origin)) found.add(e);
        switch (option("sort", kind == 'p' ? "nearest" : kind == 'r' ? "random" : "arbitrary")) {
            case "nearest" -> found.sort(Comparator.comparingDouble(e -> e.distanceToSqr(origin)));
            case "furthest" -> found.sort(Comparator.comparingDouble(e -> -e.distanceToSqr(origin)));
            case "random" -> Collections.shuffle(found, new Random(source.getLevel().getRandom().nextLong()));
            default -> {}
        }
        int limit = Integer.parseInt(option("limit", kind == 'p' || kind == 'r' ? "1" : "" + Integer.MAX_VALUE));
        return found.size() > limit ? found.subList(0, limit) : found;
    }

    public boolean isSingle() { return kind == 0 || kind == 's' || option("limit", kind == 'p' || kind == 'r' ? "1" : "").equals("1"); }

    public Entity findSingleEntity(CommandSourceStack source) throws CommandSyntaxException {
        List<? extends Entity> found = findEntities(source);
        if (found.size() != 1) throw found.isEmpty() ? NO_ENTITIES.create() : TOO_MANY.create();
        return found.get(0);
    }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : findEntities(source)) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> found = findPlayers(source);
        if (found.size() != 1) throw found.isEmpty() ? NO_PLAYERS.create() : TOO_MANY.create();
        return found.get(0);
    }
}
