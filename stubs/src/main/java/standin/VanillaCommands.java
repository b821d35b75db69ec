// Stand-in launcher part: the vanilla commands the jobs need (summon, kill, give, tp, setblock, damage, time, tick step,
// data get entity/block, item replace block/entity, place structure, say, reload, effect give, gamemode, execute in), with the game's feedback texts. Not part of Minecraft/NeoForge.
package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.datafixers.util.Either;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pools.SinglePoolElement;
import net.minecraft.world.level.levelgen.structure.templatesystem.LiquidSettings;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.mojang.brigadier.arguments.IntegerArgumentType.getInteger;
import static com.mojang.brigadier.arguments.IntegerArgumentType.integer;
import static net.minecraft.commands.Commands.argument;
import static net.minecraft.commands.Commands.literal;
import static net.minecraft.commands.arguments.EntityArgument.getEntities;
import static net.minecraft.commands.arguments.EntityArgument.getEntity;

public final class VanillaCommands {
    private VanillaCommands() {}

    private static CommandSyntaxException fail(String text) { return new SimpleCommandExceptionType(new LiteralMessage(text)).create(); }
    private static String name(Entity e) { return e.getDisplayName().getString(); }
    private static int ok(CommandSourceStack src, String text) { src.sendSuccess(() -> Component.literal(text), true); return 1; }
    private static int ok(CommandSourceStack src, Collection<? extends Entity> targets, String one, String several) {
        ok(src, targets.size() == 1 ? String.format(one, name(targets.iterator().next())) : String.format(several, targets.size()));
        return targets.size();
    }
    private static LiteralArgumentBuilder<CommandSourceStack> op(String name) { return literal(name).requires(s -> s.hasPermission(2)); }

    private static <T> T lookup(Registry<T> registry, CommandContext<CommandSourceStack> c, String arg, String what) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocationArgument.getId(c, arg);
        T value = registry.getOptional(id).orElse(null);
        if (value == null) throw fail("Unknown " + what + " '" + id + "'");
        return value;
    }

    public static void step(MinecraftServer server, int n) { for (int i = 0; i < n; i++) server.tickServer(); }

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        // Takes only an entity id and an optional position; vanilla summon also takes an NBT
        // argument.
        d.register(op("summon").then(argument("entity", ResourceLocationArgument.id()).executes(c -> summon(c, c.getSource().getPosition()))
                .then(argument("pos", Vec3Argument.vec3()).executes(c -> summon(c, Vec3Argument.getVec3(c, "pos"))))));
        // Targets are required here; vanilla kill with no argument kills the source entity.
        d.register(op("kill").then(argument("targets", EntityArgument.entities()).executes(c -> {
            Collection<? extends Entity> targets = getEntities(c, "targets");
            targets.forEach(Entity::kill);
            return ok(c.getSource(), targets, "Killed %s", "Killed %d entities");
        })));
        d.register(op("give").then(argument("targets", EntityArgument.players()).then(argument("item", (ArgumentType<String>) VanillaCommands::word)
                .executes(c -> give(c, 1)).then(argument("count", integer(1)).executes(c -> give(c, getInteger(c, "count")))))));
        // Vanilla tp also takes rotations, and when teleporting to an entity it names that entity,
        // where this reports its coordinates.
        d.register(op("tp").then(argument("location", Vec3Argument.vec3())
                        .executes(c -> tp(c.getSource(), List.of(c.getSource().getPlayerOrException()), Vec3Argument.getVec3(c, "location"))))
                .then(argument("targets", EntityArgument.entities())
                        .then(argument("location", Vec3Argument.vec3()).executes(c -> tp(c.getSource(), getEntities(c, "targets"), Vec3Argument.getVec3(c, "location"))))
                        .then(argument("destination", EntityArgument.entity()).executes(c -> tp(c.getSource(), getEntities(c, "targets"), getEntity(c, "destination").position())))));
        // Takes only a block id, placed in its default state; vanilla setblock takes a full block
        // state with properties and NBT, plus the replace, destroy and keep modes.
        d.register(op("setblock").then(argument("pos", BlockPosArgument.blockPos()).then(argument("block", ResourceLocationArgument.id()).executes(c -> {
            BlockPos pos = BlockPosArgument.getBlockPos(c, "pos");
            if (!c.getSource().getLevel().setBlock(pos, lookup(BuiltInRegistries.BLOCK, c, "block", "block type").defaultBlockState(), 3))
                throw fail("Could not set the block");
            return ok(c.getSource(), "Changed the block at " + at(pos));
        }))));
        // The type node has no executes of its own, so a type is accepted only together with by
        // <entity>; vanilla also allows damage <target> <amount> <type>, at <location> and from
        // <cause>.
        d.register(op("damage").then(argument("target", EntityArgument.entity()).then(argument("amount", FloatArgumentType.floatArg(0))
                .executes(c -> damage(c, null)).then(argument("type", ResourceLocationArgument.id()).then(literal("by")
                        .then(argument("by", EntityArgument.entity()).executes(c -> damage(c, getEntity(c, "by")))))))));
        // There are no amplifier or hideParticles arguments, and the 30-second default also
        // applies to instant effects, which vanilla gives a single tick.
        d.register(op("effect").then(literal("give").then(argument("targets", EntityArgument.entities()).then(argument("effect", ResourceLocationArgument.id())
                .executes(c -> effect(c, 30)).then(argument("seconds", integer(1)).executes(c -> effect(c, getInteger(c, "seconds"))))))));
        LiteralArgumentBuilder<CommandSourceStack> set = literal("set"), query = literal("query");
        for (String n : new String[] {"day", "noon", "night", "midnight"})
            set.then(literal(n).executes(c -> setTime(c.getSource(), switch (n) { case "day" -> 1000; case "noon" -> 6000; case "night" -> 13000; default -> 18000; })));
        for (String n : new String[] {"daytime", "gametime", "day"})
            query.then(literal(n).executes(c -> {
                ServerLevel l = c.getSource().getLevel();
                long v = n.equals("daytime") ? l.getDayTime() % 24000L : n.equals("day") ? l.getDayTime() / 24000L : l.getGameTime() % Integer.MAX_VALUE;
                c.getSource().sendSuccess(() -> Component.literal("The time is " + v), false);
                return (int) v;
            }));
        // time add sets every level to the source level's day time plus the amount, while vanilla
        // adds the amount to each level's own day time; for example, with the source at 1000 and
        // another level at 5000, time add 100 sets both to 1100.
        d.register(op("time").then(set.then(argument("time", integer(0)).executes(c -> setTime(c.getSource(), getInteger(c, "time")))))
                .then(literal("add").then(argument("time", integer(0)).executes(c -> setTime(c.getSource(), c.getSource().getLevel().getDayTime() + getInteger(c, "time")))))
                .then(query));
        // The ticks run at once inside the command, through step, whether or not the game is
        // frozen; vanilla tick step fails unless the game is frozen and lets the ticks run
        // afterwards.
        d.register(literal("tick").requires(s -> s.hasPermission(3)).then(literal("step").executes(c -> tickStep(c.getSource(), 1))
                .then(argument("time", integer(1)).executes(c -> tickStep(c.getSource(), getInteger(c, "time"))))));
        d.register(op("data").then(literal("get")
                .then(literal("entity").then(argument("target", EntityArgument.entity()).executes(c -> dataGet(c, false, null))
                        .then(argument("path", StringArgumentType.greedyString()).executes(c -> dataGet(c, false, StringArgumentType.getString(c, "path"))))))
                .then(literal("block").then(argument("pos", BlockPosArgument.blockPos()).executes(c -> dataGet(c, true, null))
                        .then(argument("path", StringArgumentType.greedyString()).executes(c -> dataGet(c, true, StringArgumentType.getString(c, "path"))))))));
        d.register(op("item").then(literal("replace").then(literal("block").then(argument("pos", BlockPosArgument.blockPos())
                .then(argument("slot", StringArgumentType.word()).then(literal("with").then(argument("item", ResourceLocationArgument.id())
                        .executes(c -> replace(c, 1)).then(argument("count", integer(1)).executes(c -> replace(c, getInteger(c, "count")))))))))
                .then(literal("entity").then(argument("targets", EntityArgument.entities()).then(argument("slot", StringArgumentType.word())
                        .then(literal("with").then(argument("item", (ArgumentType<String>) VanillaCommands::word)
                                .executes(c -> wear(c, 1)).then(argument("count", integer(1)).executes(c -> wear(c, getInteger(c, "count")))))))))));
        LiteralArgumentBuilder<CommandSourceStack> gamemode = op("gamemode");
        for (GameType type : GameType.values())
            gamemode.then(literal(type.getName()).executes(c -> gameMode(c.getSource(), List.of(c.getSource().getPlayerOrException()), type))
                    .then(argument("target", EntityArgument.players()).executes(c -> gameMode(c.getSource(), EntityArgument.getPlayers(c, "target"), type))));
        d.register(gamemode);
        // The message is sent as typed; vanilla say resolves entity selectors in it to names.
        d.register(op("say").then(argument("message", StringArgumentType.greedyString()).executes(c -> {
            c.getSource().getServer().getPlayerList().broadcastSystemMessage(
                    Component.literal("[" + c.getSource().getTextName() + "] " + StringArgumentType.getString(c, "message")), false);
            return 1;
        })));
        // Takes no position argument and reports success whenever the id is known; vanilla place
        // structure takes an optional position and can fail to generate.
        d.register(op("place").then(literal("structure").then(argument("structure", ResourceLocationArgument.id()).executes(c -> {
            // The structure's area (32 x 24 x 32 blocks around the position) counts as inside it; no blocks are built.
            Structure s = lookup(c.getSource().getLevel().registryAccess().registryOrThrow(Registries.STRUCTURE), c, "structure", "structure");
            BlockPos p = BlockPos.containing(c.getSource().getPosition().x, c.getSource().getPosition().y, c.getSource().getPosition().z);
            ServerLevel level = c.getSource().getLevel();
            BoundingBox box = new BoundingBox(p.getX() - 16, p.getY() - 8, p.getZ() - 16, p.getX() + 15, p.getY() + 15, p.getZ() + 15);
            level.structureManager().starts.add(new StructureStart(s, box));
            // A village's pieces are placed through SinglePoolElement; the stand-in has only the iron golem piece every village has.
            if (ResourceLocationArgument.getId(c, "structure").getPath().startsWith("village_"))
                new SinglePoolElement(Either.left(ResourceLocation.withDefaultNamespace("village/common/iron_golem"))).place(null, level,
                        level.structureManager(), null, p, p, Rotation.NONE, box, level.getRandom(), LiquidSettings.APPLY_WATERLOGGING, false);
            return ok(c.getSource(), "Generated structure " + ResourceLocationArgument.getId(c, "structure") + " at " + at(p));
        }))));
        // Supports only execute in <dimension> run <command>: the rest is parsed again as a whole
        // command with the source moved to that level, so other execute subcommands cannot be
        // chained as they can in vanilla.
        d.register(op("execute").then(literal("in").then(argument("dimension", ResourceLocationArgument.id()).then(literal("run")
                .then(argument("command", StringArgumentType.greedyString()).executes(c -> {
                    ServerLevel level = c.getSource().getServer().getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocationArgument.getId(c, "dimension")));
                    if (level == null) throw fail("Unknown dimension '" + ResourceLocationArgument.getId(c, "dimension") + "'");
                    return d.execute(StringArgumentType.getString(c, "command"), c.getSource().withLevel(level));
                }))))));
        // The success text is sent before any work is done, and the sync event is posted at once
        // with a null player, the form NeoForge uses when it syncs every player after a reload;
        // vanilla reload runs asynchronously.
        d.register(op("reload").executes(c -> {
            MinecraftServer server = c.getSource().getServer();
            ok(c.getSource(), "Reloading!");
            server.reloadableRegistries().clear();
            NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(server.getPlayerList(), null));
            return 1;
        }));
    }

    private static int summon(CommandContext<CommandSourceStack> c, Vec3 pos) throws CommandSyntaxException {
        ServerLevel level = c.getSource().getLevel();
        Entity e = lookup(BuiltInRegistries.ENTITY_TYPE, c, "entity", "entity").create(level);
        if (e == null) throw fail("Unable to summon entity");
        e.moveTo(pos.x, pos.y, pos.z, level.getRandom().nextFloat() * 360f, 0f);
        if (e instanceof Mob mob) EventHooks.finalizeMobSpawn(mob, level, level.getCurrentDifficultyAt(e.blockPosition()), MobSpawnType.COMMAND, null);
        if (!level.addFreshEntity(e)) throw fail("Unable to summon entity");
        return ok(c.getSource(), "Summoned new " + name(e));
    }

    /** A word, or an item with components: spaces inside [...] or {...} belong to it. */
    private static String word(StringReader r) {
        int start = r.getCursor(), depth = 0;
        for (char ch; r.canRead() && ((ch = r.peek()) != ' ' || depth > 0); r.skip()) depth += ch == '[' || ch == '{' ? 1 : ch == ']' || ch == '}' ? -1 : 0;
        return r.getString().substring(start, r.getCursor());
    }

    /**
     * An item as typed: id[item_name='{"translate":"key"}',custom_data={GunId:"tacz:ak47"},enchantments={levels:{protection:4}}],
     * the components optional. custom_data is SNBT with strings, ints, bytes (1b, true) and compounds.
     */
    private static ItemStack stack(String spec) throws CommandSyntaxException {
        StringReader r = new StringReader(spec);
        while (r.canRead() && r.peek() != '[') r.skip();
        ResourceLocation id = ResourceLocation.tryParse(spec.substring(0, r.getCursor()));
        Item item = id == null ? null : BuiltInRegistries.ITEM.getOptional(id).orElse(null);
        if (item == null) throw fail("Unknown item '" + spec + "'");
        ItemStack stack = new ItemStack(item);
        if (!r.canRead()) return stack;
        do {
            r.skip();
            String component = r.readUnquotedString();
            r.expect('=');
            Tag value = snbt(r);
            Matcher m = Pattern.compile("\\{\"(translate|text)\":\"([^\"]*)\"}").matcher(value.getAsString());
            if (component.equals("custom_data") && value instanceof CompoundTag tag) stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
            else if (component.equals("enchantments") && value instanceof CompoundTag tag) stack.set(DataComponents.ENCHANTMENTS, enchantments(tag));
            else if (component.equals("item_name") && value instanceof StringTag && m.matches())
                stack.set(DataComponents.ITEM_NAME, m.group(1).equals("text") ? Component.literal(m.group(2)) : Component.translatable(m.group(2)));
            else throw fail("Malformed '" + component + "' component in '" + spec + "'");
        } while (r.canRead() && r.peek() == ',');
        if (!r.getRemaining().equals("]")) throw fail("Malformed item '" + spec + "'");
        return stack;
    }

    /** {levels:{"minecraft:protection":4}} or just the levels: each id must be a registered enchantment. */
    private static ItemEnchantments enchantments(CompoundTag tag) throws CommandSyntaxException {
        CompoundTag levels = tag.contains("levels") ? tag.getCompound("levels") : tag;
        Map<Holder<Enchantment>, Integer> map = new HashMap<>();
        for (String key : levels.getAllKeys()) {
            ResourceLocation id = ResourceLocation.tryParse(key);
            Holder<Enchantment> holder = id == null ? null : BuiltInRegistries.getOrCreate(Registries.ENCHANTMENT).getHolder(id).orElse(null);
            if (holder == null) throw fail("Unknown enchantment '" + key + "'");
            map.put(holder, levels.getInt(key));
        }
        return new ItemEnchantments(map);
    }

    /**
     * Reads only compounds, quoted strings, ints, bytes and booleans, with no lists, longs, floats
     * or doubles as in vanilla SNBT, so 1.5 or 5L come back as StringTags.
     */
    private static Tag snbt(StringReader r) throws CommandSyntaxException {
        if (r.canRead() && r.peek() == '{') {
            CompoundTag tag = new CompoundTag();
            do {
                r.skip();
                r.skipWhitespace();
                if (!r.canRead() || r.peek() == '}') break;
                String key = r.peek() == '"' ? snbt(r).getAsString() : r.readUnquotedString();
                r.skipWhitespace();
                r.expect(':');
                r.skipWhitespace();
                tag.put(key, snbt(r));
                r.skipWhitespace();
            } while (r.canRead() && r.peek() == ',');
            r.expect('}');
            return tag;
        }
        if (r.canRead() && (r.peek() == '"' || r.peek() == '\'')) {
            char quote = r.read();
            int start = r.getCursor();
            while (r.canRead() && r.peek() != quote) r.skip();
            r.expect(quote);
            return StringTag.valueOf(r.getString().substring(start, r.getCursor() - 1));
        }
        String w = r.readUnquotedString();
        if (w.isEmpty()) throw fail("Expected a value at '" + r.getRemaining() + "'");
        if (w.equals("true") || w.equals("false")) return ByteTag.valueOf(w.equals("true"));
        if (w.matches("-?\\d+[bB]")) return ByteTag.valueOf(Byte.parseByte(w.substring(0, w.length() - 1)));
        return w.matches("-?\\d+") ? IntTag.valueOf(Integer.parseInt(w)) : StringTag.valueOf(w);
    }

    /** give <targets> <item> [count]: the item as typed, components and all. */
    private static int give(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException {
        ItemStack proto = stack(c.getArgument("item", String.class));
        Item item = proto.getItem();
        Collection<ServerPlayer> players = EntityArgument.getPlayers(c, "targets");
        for (ServerPlayer p : players)
            for (int left = count; left > 0; ) {
                // Unlike vanilla give, which refuses more than 100 stacks, any count is split into
                // full stacks; for example, 130 of an item that stacks to 64 is given as 64, 64
                // and 2.
                ItemStack stack = proto.copyWithCount(Math.min(left, item.getDefaultMaxStackSize()));
                left -= stack.getCount();
                p.getInventory().add(stack);
                if (!stack.isEmpty()) p.drop(stack, false);
            }
        String shown = "Gave " + count + " [" + proto.getHoverName().getString() + "] to ";
        return ok(c.getSource(), players, shown + "%s", shown + "%d players");
    }

    /** effect give <targets> <effect> [seconds]: living targets get the effect (amplifier 0). */
    private static int effect(CommandContext<CommandSourceStack> c, int seconds) throws CommandSyntaxException {
        MobEffect effect = lookup(BuiltInRegistries.MOB_EFFECT, c, "effect", "effect");
        List<LivingEntity> targets = new ArrayList<>();
        for (Entity e : getEntities(c, "targets"))
            if (e instanceof LivingEntity l && l.addEffect(new MobEffectInstance(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(effect), seconds * 20))) targets.add(l);
        if (targets.isEmpty()) throw fail("Unable to apply this effect (target is either immune to effects, or has something stronger)");
        return ok(c.getSource(), targets, "Applied effect to %s", "Applied effect to %d targets");
    }

    private static int tp(CommandSourceStack src, Collection<? extends Entity> targets, Vec3 to) {
        // Into the source's level: from another one through a dimension change.
        for (Entity e : targets)
            if (e.level() == src.getLevel()) e.teleportTo(to.x, to.y, to.z);
            else e.changeDimension(new DimensionTransition(src.getLevel(), to, Vec3.ZERO, e.getYRot(), e.getXRot(), DimensionTransition.DO_NOTHING));
        String at = String.format(Locale.ROOT, " to %f, %f, %f", to.x, to.y, to.z);
        return ok(src, targets, "Teleported %s" + at, "Teleported %d entities" + at);
    }

    /** damage target amount [type by entity]: the source names its type and who caused it. */
    private static int damage(CommandContext<CommandSourceStack> c, Entity by) throws CommandSyntaxException {
        Entity target = getEntity(c, "target");
        float amount = FloatArgumentType.getFloat(c, "amount");
        DamageSource source = by == null ? target.damageSources().generic() : target.damageSources().source(
                ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocationArgument.getId(c, "type")), by, by);
        if (!target.hurt(source, amount)) throw fail("Target either can't take damage or is invulnerable");
        return ok(c.getSource(), "Applied " + amount + " damage to " + name(target));
    }

    private static int setTime(CommandSourceStack src, long time) {
        for (ServerLevel level : src.getServer().getAllLevels()) level.setDayTime(time);
        return ok(src, "Set the time to " + time);
    }

    private static int tickStep(CommandSourceStack src, int n) {
        step(src.getServer(), n);
        return ok(src, "Stepping " + n + " tick(s)");
    }

    private static String at(BlockPos pos) { return pos.getX() + ", " + pos.getY() + ", " + pos.getZ(); }

    /** item replace block <pos> container.<n> with <item> [count] */
    private static int replace(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException {
        BlockPos pos = BlockPosArgument.getBlockPos(c, "pos");
        String slot = StringArgumentType.getString(c, "slot");
        if (!(c.getSource().getLevel().getBlockEntity(pos) instanceof Container box)) throw fail("Target position " + at(pos) + " is not a container");
        // The item here is a bare id without components, unlike give and wear in this file and
        // unlike vanilla item replace.
        int n = slot.startsWith("container.") ? Integer.parseInt(slot.substring(10)) : -1;
        if (n < 0 || n >= box.getContainerSize()) throw fail("Unknown slot '" + slot + "'");
        ItemStack stack = new ItemStack(lookup(BuiltInRegistries.ITEM, c, "item", "item"), count);
        box.setItem(n, stack);
        return ok(c.getSource(), "Replaced a slot at " + at(pos) + " with " + count + " [" + stack.getHoverName().getString() + "]");
    }

    /** item replace entity <targets> armor.head|armor.chest|...|weapon.mainhand|weapon.offhand with <item> [count] */
    private static int wear(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException {
        String slot = StringArgumentType.getString(c, "slot");
        EquipmentSlot equipment = null;
        for (EquipmentSlot s : EquipmentSlot.values()) if (slot.equals((s.isArmor() ? "armor." : "weapon.") + s.getName())) equipment = s;
        if (equipment == null) throw fail("Unknown slot '" + slot + "'");
        ItemStack stack = stack(c.getArgument("item", String.class)).copyWithCount(count);
        List<LivingEntity> targets = new ArrayList<>();
        for (Entity e : getEntities(c, "targets"))
            if (e instanceof LivingEntity l) {
                l.setItemSlot(equipment, stack.copy());
                targets.add(l);
            }
        if (targets.isEmpty()) throw fail("No targets accepted item into slot " + slot);
        String with = " with [" + stack.getHoverName().getString() + "]";
        return ok(c.getSource(), targets, "Replaced a slot on %s" + with, "Replaced a slot on %d entities" + with);
    }

    /** gamemode <mode> [target]: players not yet in that mode change to it. */
    private static int gameMode(CommandSourceStack src, Collection<ServerPlayer> players, GameType type) {
        String mode = type.getName().substring(0, 1).toUpperCase(Locale.ROOT) + type.getName().substring(1) + " Mode";
        int changed = 0;
        for (ServerPlayer p : players) {
            if (!p.setGameMode(type)) continue;
            changed++;
            if (p == src.getEntity()) ok(src, "Set own game mode to " + mode);
            else {
                p.sendSystemMessage(Component.literal("Your game mode has been updated to " + mode));
                ok(src, "Set " + name(p) + "'s game mode to " + mode);
            }
        }
        return changed;
    }

    /** The entity's or block entity's NBT, or the tag at a path like "Health", "Pos[0]" or "NeoForgeData.a". */
    private static int dataGet(CommandContext<CommandSourceStack> c, boolean block, String path) throws CommandSyntaxException {
        BlockPos pos = block ? BlockPosArgument.getBlockPos(c, "pos") : null;
        BlockEntity be = block ? c.getSource().getLevel().getBlockEntity(pos) : null;
        if (block && be == null) throw fail("The target block is not a block entity");
        Entity e = block ? null : getEntity(c, "target");
        // Always returns 1 and takes no scale; vanilla data get on a numeric path returns the
        // number itself, and its paths also allow negative indexes, quoted keys and filters, where
        // this splits on every dot.
        Tag tag = block ? be.saveWithFullMetadata(c.getSource().getLevel().registryAccess()) : e.saveWithoutId(new CompoundTag());
        if (path != null)
            for (String part : path.split("\\.")) {
                int b = part.indexOf('[');
                tag = tag instanceof CompoundTag ct ? ct.get(b < 0 ? part : part.substring(0, b)) : null;
                if (b >= 0) {
                    int i = Integer.parseInt(part.substring(b + 1, part.indexOf(']')));
                    tag = tag instanceof ListTag lt && i >= 0 && i < lt.size() ? lt.get(i) : null;
                }
                if (tag == null) throw fail("Found no elements matching " + path);
            }
        String text = tag.toString();
        String who = block ? at(pos) + " has the following block data: " : name(e) + " has the following entity data: ";
        c.getSource().sendSuccess(() -> Component.literal(who + text), false);
        return 1;
    }
}
