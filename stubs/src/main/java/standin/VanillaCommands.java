// Stand-in launcher part: the vanilla commands the mod's jobs need (summon, kill, give, tp, setblock, damage, time,
// tick step, data get entity, say, effect give, reload), with the game's feedback texts. Not part of Minecraft/NeoForge.
package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;

import java.util.Collection;
import java.util.Locale;

import static net.minecraft.commands.Commands.argument;
import static net.minecraft.commands.Commands.literal;

public final class VanillaCommands {
    private static final DynamicCommandExceptionType UNKNOWN = new DynamicCommandExceptionType(id -> new LiteralMessage("Unknown " + id));
    private static final DynamicCommandExceptionType NO_PATH = new DynamicCommandExceptionType(path -> new LiteralMessage("Found no elements matching " + path));
    private static final SimpleCommandExceptionType SETBLOCK_FAILED = new SimpleCommandExceptionType(new LiteralMessage("Could not set the block"));
    private static final SimpleCommandExceptionType NO_DAMAGE = new SimpleCommandExceptionType(new LiteralMessage("Target either can't take damage or is invulnerable"));
    private static final SimpleCommandExceptionType NOT_LIVING = new SimpleCommandExceptionType(new LiteralMessage("Target is not a living entity"));

    private VanillaCommands() {}

    private static String name(Entity e) { return e.getDisplayName().getString(); }
    private static String num(double d) { return String.format(Locale.ROOT, "%f", d); }
    private static void ok(CommandSourceStack src, String text) { src.sendSuccess(() -> Component.literal(text), true); }

    private static String many(Collection<? extends Entity> targets, String one, String several) {
        return targets.size() == 1 ? String.format(one, name(targets.iterator().next())) : String.format(several, targets.size());
    }

    /** Advances the server by n ticks. */
    public static void step(MinecraftServer server, int n) {
        for (int i = 0; i < n; i++) server.tickServer(() -> true);
    }

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        d.register(literal("summon").requires(s -> s.hasPermission(2))
                .then(argument("entity", ResourceLocationArgument.id())
                        .executes(c -> summon(c, c.getSource().getPosition()))
                        .then(argument("pos", Vec3Argument.vec3()).executes(c -> summon(c, Vec3Argument.getVec3(c, "pos"))))));
        d.register(literal("kill").requires(s -> s.hasPermission(2))
                .then(argument("targets", EntityArgument.entities()).executes(c -> {
                    Collection<? extends Entity> targets = EntityArgument.getEntities(c, "targets");
                    for (Entity e : targets) e.kill();
                    ok(c.getSource(), many(targets, "Killed %s", "Killed %d entities"));
                    return targets.size();
                })));
        d.register(literal("give").requires(s -> s.hasPermission(2))
                .then(argument("targets", EntityArgument.players())
                        .then(argument("item", ResourceLocationArgument.id())
                                .executes(c -> give(c, 1))
                                .then(argument("count", IntegerArgumentType.integer(1)).executes(c -> give(c, IntegerArgumentType.getInteger(c, "count")))))));
        d.register(literal("tp").requires(s -> s.hasPermission(2))
                .then(argument("location", Vec3Argument.vec3()).executes(c -> teleport(c.getSource(), java.util.List.of(c.getSource().getPlayerOrException()), Vec3Argument.getVec3(c, "location"))))
                .then(argument("destination", EntityArgument.entity()).executes(c -> teleport(c.getSource(), java.util.List.of(c.getSource().getPlayerOrException()), EntityArgument.getEntity(c, "destination").position())))
                .then(argument("targets", EntityArgument.entities())
                        .then(argument("location", Vec3Argument.vec3()).executes(c -> teleport(c.getSource(), EntityArgument.getEntities(c, "targets"), Vec3Argument.getVec3(c, "location"))))
                        .then(argument("destination", EntityArgument.entity()).executes(c -> teleport(c.getSource(), EntityArgument.getEntities(c, "targets"), EntityArgument.getEntity(c, "destination").position())))));
        d.register(literal("setblock").requires(s -> s.hasPermission(2))
                .then(argument("pos", BlockPosArgument.blockPos()).then(argument("block", ResourceLocationArgument.id()).executes(c -> {
                    BlockPos pos = BlockPosArgument.getBlockPos(c, "pos");
                    ResourceLocation id = ResourceLocationArgument.getId(c, "block");
                    Block block = BuiltInRegistries.BLOCK.getOptional(id).orElseThrow(() -> UNKNOWN.create("block type '" + id + "'"));
                    if (!c.getSource().getLevel().setBlock(pos, block.defaultBlockState(), 3)) throw SETBLOCK_FAILED.create();
                    ok(c.getSource(), "Changed the block at " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ());
                    return 1;
                }))));
        d.register(literal("damage").requires(s -> s.hasPermission(2))
                .then(argument("target", EntityArgument.entity()).then(argument("amount", FloatArgumentType.floatArg(0)).executes(c -> {
                    Entity target = EntityArgument.getEntity(c, "target");
                    float amount = FloatArgumentType.getFloat(c, "amount");
                    if (!target.hurt(target.damageSources().generic(), amount)) throw NO_DAMAGE.create();
                    ok(c.getSource(), "Applied " + amount + " damage to " + name(target));
                    return 1;
                }))));
        d.register(literal("time").requires(s -> s.hasPermission(2))
                .then(literal("set")
                        .then(literal("day").executes(c -> setTime(c.getSource(), 1000)))
                        .then(literal("noon").executes(c -> setTime(c.getSource(), 6000)))
                        .then(literal("night").executes(c -> setTime(c.getSource(), 13000)))
                        .then(literal("midnight").executes(c -> setTime(c.getSource(), 18000)))
                        .then(argument("time", IntegerArgumentType.integer(0)).executes(c -> setTime(c.getSource(), IntegerArgumentType.getInteger(c, "time")))))
                .then(literal("add").then(argument("time", IntegerArgumentType.integer(0))
                        .executes(c -> setTime(c.getSource(), c.getSource().getLevel().getDayTime() + IntegerArgumentType.getInteger(c, "time")))))
                .then(literal("query")
                        .then(literal("daytime").executes(c -> queryTime(c.getSource(), c.getSource().getLevel().getDayTime() % 24000L)))
                        .then(literal("gametime").executes(c -> queryTime(c.getSource(), c.getSource().getLevel().getGameTime() % Integer.MAX_VALUE)))
                        .then(literal("day").executes(c -> queryTime(c.getSource(), c.getSource().getLevel().getDayTime() / 24000L)))));
        d.register(literal("tick").requires(s -> s.hasPermission(3))
                .then(literal("step").executes(c -> tickStep(c.getSource(), 1))
                        .then(argument("time", IntegerArgumentType.integer(1)).executes(c -> tickStep(c.getSource(), IntegerArgumentType.getInteger(c, "time"))))));
        d.register(literal("data").requires(s -> s.hasPermission(2))
                .then(literal("get").then(literal("entity").then(argument("target", EntityArgument.entity())
                        .executes(c -> dataGet(c, null))
                        .then(argument("path", StringArgumentType.greedyString()).executes(c -> dataGet(c, StringArgumentType.getString(c, "path"))))))));
        d.register(literal("say").requires(s -> s.hasPermission(2))
                .then(argument("message", StringArgumentType.greedyString()).executes(c -> {
                    c.getSource().getServer().getPlayerList().broadcastSystemMessage(
                            Component.literal("[" + c.getSource().getTextName() + "] " + StringArgumentType.getString(c, "message")), false);
                    return 1;
                })));
        d.register(literal("effect").requires(s -> s.hasPermission(2))
                .then(literal("give").then(argument("targets", EntityArgument.entities()).then(argument("effect", ResourceLocationArgument.id())
                        .executes(c -> effect(c, 30, 0))
                        .then(argument("seconds", IntegerArgumentType.integer(1))
                                .executes(c -> effect(c, IntegerArgumentType.getInteger(c, "seconds"), 0))
                                .then(argument("amplifier", IntegerArgumentType.integer(0, 255))
                                        .executes(c -> effect(c, IntegerArgumentType.getInteger(c, "seconds"), IntegerArgumentType.getInteger(c, "amplifier")))))))));
        d.register(literal("reload").requires(s -> s.hasPermission(2)).executes(c -> {
            MinecraftServer server = c.getSource().getServer();
            ok(c.getSource(), "Reloading!");
            server.reloadableRegistries().clear();
            NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(server.getPlayerList(), null));
            return 1;
        }));
    }

    private static int summon(CommandContext<CommandSourceStack> c, Vec3 pos) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocationArgument.getId(c, "entity");
        ServerLevel level = c.getSource().getLevel();
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElseThrow(() -> UNKNOWN.create("entity '" + id + "'"));
        Entity e = type.create(level);
        if (e == null) throw UNKNOWN.create("entity '" + id + "'");
        e.moveTo(pos.x, pos.y, pos.z, level.getRandom().nextFloat() * 360f, 0f);
        if (e instanceof Mob mob) EventHooks.finalizeMobSpawn(mob, level, level.getCurrentDifficultyAt(e.blockPosition()), MobSpawnType.COMMAND, null);
        if (!level.addFreshEntity(e)) throw new SimpleCommandExceptionType(new LiteralMessage("Unable to summon entity")).create();
        ok(c.getSource(), "Summoned new " + name(e));
        return 1;
    }

    private static int give(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocationArgument.getId(c, "item");
        Item item = BuiltInRegistries.ITEM.getOptional(id).orElseThrow(() -> UNKNOWN.create("item '" + id + "'"));
        Collection<ServerPlayer> players = EntityArgument.getPlayers(c, "targets");
        ItemStack shown = new ItemStack(item, count);
        for (ServerPlayer p : players) {
            int left = count;
            while (left > 0) {
                ItemStack stack = new ItemStack(item, Math.min(left, item.getDefaultMaxStackSize()));
                left -= stack.getCount();
                p.getInventory().add(stack);
                if (!stack.isEmpty()) p.drop(stack, false);
            }
        }
        ok(c.getSource(), many(players, "Gave " + count + " [" + shown.getHoverName().getString() + "] to %s",
                "Gave " + count + " [" + shown.getHoverName().getString() + "] to %d players"));
        return players.size();
    }

    private static int teleport(CommandSourceStack src, Collection<? extends Entity> targets, Vec3 to) {
        for (Entity e : targets) e.teleportTo(to.x, to.y, to.z);
        ok(src, many(targets, "Teleported %s to " + num(to.x) + ", " + num(to.y) + ", " + num(to.z),
                "Teleported %d entities to " + num(to.x) + ", " + num(to.y) + ", " + num(to.z)));
        return targets.size();
    }

    private static int setTime(CommandSourceStack src, long time) {
        for (ServerLevel level : src.getServer().getAllLevels()) level.setDayTime(time);
        ok(src, "Set the time to " + time);
        return (int) (time % 24000L);
    }

    private static int queryTime(CommandSourceStack src, long value) {
        src.sendSuccess(() -> Component.literal("The time is " + value), false);
        return (int) value;
    }

    private static int tickStep(CommandSourceStack src, int n) {
        step(src.getServer(), n);
        ok(src, "Stepping " + n + " tick(s)");
        return n;
    }

    /** data get entity: the whole entity NBT, or the tag at a path like "Health" or "Tags[0]" or "NeoForgeData.a". */
    private static int dataGet(CommandContext<CommandSourceStack> c, String path) throws CommandSyntaxException {
        Entity e = EntityArgument.getEntity(c, "target");
        Tag tag = e.saveWithoutId(new CompoundTag());
        if (path != null)
            for (String part : path.split("\\.")) {
                int bracket = part.indexOf('[');
                String key = bracket < 0 ? part : part.substring(0, bracket);
                tag = tag instanceof CompoundTag ct && ct.contains(key) ? ct.get(key) : null;
                if (tag != null && bracket >= 0) {
                    int i = Integer.parseInt(part.substring(bracket + 1, part.indexOf(']')));
                    tag = tag instanceof ListTag lt && i >= 0 && i < lt.size() ? lt.get(i) : null;
                }
                if (tag == null) throw NO_PATH.create(path);
            }
        String text = tag.toString();
        c.getSource().sendSuccess(() -> Component.literal(name(e) + " has the following entity data: " + text), false);
        return 1;
    }

    private static int effect(CommandContext<CommandSourceStack> c, int seconds, int amplifier) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocationArgument.getId(c, "effect");
        Holder<MobEffect> effect = BuiltInRegistries.MOB_EFFECT.getHolder(id).orElseThrow(() -> UNKNOWN.create("effect '" + id + "'"));
        Collection<? extends Entity> targets = EntityArgument.getEntities(c, "targets");
        int done = 0;
        for (Entity e : targets)
            if (e instanceof LivingEntity living && living.addEffect(new MobEffectInstance(effect, seconds * 20, amplifier, false, true, true))) done++;
        if (done == 0) throw NOT_LIVING.create();
        StringBuilder words = new StringBuilder(); // without a lang entry: the id in words ("instant_health" -> "Instant Health")
        for (String w : id.getPath().split("_")) if (!w.isEmpty()) words.append(words.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        String effectName = Component.translatableWithFallback("effect." + id.getNamespace() + "." + id.getPath(), words.toString()).getString();
        ok(c.getSource(), many(targets, "Applied effect " + effectName + " to %s", "Applied effect " + effectName + " to %d targets"));
        return done;
    }
}
