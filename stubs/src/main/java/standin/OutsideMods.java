// Stand-in host side: loads the outside mods the mod talks to - TaCZ always; Guard Villagers, Iron's Spells,
// FTB Chunks/Teams and Patchouli only when named with --with. Called by ModLoader before the mod registers.
package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.tacz.guns.config.sync.SyncConfig;
import com.tacz.guns.init.ModItems;

import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftblibrary.math.ChunkDimPos;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.TeamManager;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.entity.mobs.SummonedZombie;
import io.redspace.ironsspellbooks.entity.mobs.abstract_spell_casting_mob.AbstractSpellCastingMob;
import io.redspace.ironsspellbooks.registries.ItemRegistry;

import java.util.Set;
import java.util.function.Function;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import tallestegg.guardvillagers.GuardEntityType;
import tallestegg.guardvillagers.configuration.GuardConfig;

public final class OutsideMods {
    private OutsideMods() {}

    public static void load(Set<String> loaded) {
        ModItems.register();
        SyncConfig.SPEC.load(FMLPaths.CONFIGDIR.get().resolve("tacz-server.toml"));
        if (loaded.contains("guardvillagers")) {
            GuardEntityType.register();
            GuardConfig.COMMON_SPEC.load(FMLPaths.CONFIGDIR.get().resolve("guardvillagers-common.toml"));
        }
        if (loaded.contains("irons_spellbooks")) {
            loadIronsSpellbooks();
        }
        if (loaded.contains("ftbchunks") || loaded.contains("ftbteams")) {
            NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class, e -> registerFtbCommands(e.getDispatcher(), loaded));
        }
        if (loaded.contains("patchouli")) {
            ResourceLocation book = ResourceLocation.fromNamespaceAndPath("patchouli", "book");
            Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, book,
                    DataComponentType.<ResourceLocation>builder().persistent(ResourceLocation.CODEC).build());
            // The guide book is a plain item that stacks to one; in Patchouli, using it opens the
            // book.
            Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("patchouli", "guide_book"),
                    new Item(new Item.Properties().stacksTo(1)));
        }
    }

    private static ResourceLocation irons(String path) {
        return ResourceLocation.fromNamespaceAndPath("irons_spellbooks", path);
    }

    private static void loadIronsSpellbooks() {
        ItemRegistry.register();
        EntityType<AbstractSpellCastingMob> pyromancer = new EntityType<>(
                (t, l) -> new AbstractSpellCastingMob(t, l, "fireball", "firebolt", "heat_surge"), MobCategory.MONSTER, 0.6f, 1.8f);
        Registry.register(BuiltInRegistries.ENTITY_TYPE, irons("pyromancer"), pyromancer);
        DefaultAttributes.put(pyromancer, Monster.createMonsterAttributes().build());
        EntityType<SummonedZombie> zombie = new EntityType<>(SummonedZombie::new, MobCategory.MISC, 0.6f, 1.95f);
        Registry.register(BuiltInRegistries.ENTITY_TYPE, SummonedZombie.ID, zombie);
        DefaultAttributes.put(zombie, Zombie.createAttributes().build());
        NeoForge.EVENT_BUS.addListener(MagicData::onIncomingDamage);
    }

    /** /ftbchunks claim|unclaim (the chunk you stand in) and /ftbteams party create|invite|join|leave. */
    private static void registerFtbCommands(CommandDispatcher<CommandSourceStack> dispatcher, Set<String> loaded) {
        TeamManager teams = FTBTeamsAPI.api().getManager();
        if (loaded.contains("ftbchunks")) {
            dispatcher.register(Commands.literal("ftbchunks")
                    .then(Commands.literal("claim").executes(c -> claim(c.getSource(), true)))
                    .then(Commands.literal("unclaim").executes(c -> claim(c.getSource(), false))));
        }
        if (loaded.contains("ftbteams")) {
            dispatcher.register(Commands.literal("ftbteams").then(Commands.literal("party")
                    .then(Commands.literal("create").then(Commands.argument("name", StringArgumentType.word())
                            .executes(c -> party(c.getSource(), p -> teams.createParty(p.getUUID(), StringArgumentType.getString(c, "name")), "Party created"))))
                    .then(Commands.literal("invite").then(Commands.argument("player", EntityArgument.player())
                            .executes(c -> {
                                ServerPlayer invited = EntityArgument.getPlayer(c, "player");
                                return party(c.getSource(), p -> teams.invite(p.getUUID(), invited.getUUID()), "Invited " + invited.getName().getString());
                            })))
                    .then(Commands.literal("join").then(Commands.argument("name", StringArgumentType.word())
                            .executes(c -> party(c.getSource(), p -> teams.join(p.getUUID(), StringArgumentType.getString(c, "name")), "Joined the party"))))
                    .then(Commands.literal("leave").executes(c -> party(c.getSource(), p -> teams.leave(p.getUUID()), "Left the party")))));
        }
    }

    private static int party(CommandSourceStack source, Function<ServerPlayer, String> action, String done) {
        ServerPlayer player = source.getPlayer();
        if (player == null) return 0;
        FTBTeamsAPI.api().getManager().personalTeam(player.getUUID(), player.getName().getString());
        String error = action.apply(player);
        if (error != null) {
            source.sendFailure(Component.literal(error));
            return 0;
        }
        source.sendSuccess(() -> Component.literal(done), false);
        return 1;
    }

    private static int claim(CommandSourceStack source, boolean claim) {
        ServerPlayer player = source.getPlayer();
        if (player == null) return 0;
        TeamManager teams = FTBTeamsAPI.api().getManager();
        Team personal = teams.personalTeam(player.getUUID(), player.getName().getString());
        Team team = teams.getTeamForPlayerID(player.getUUID()).orElse(personal);
        ChunkDimPos pos = new ChunkDimPos(player.level().dimension(), player.blockPosition().getX() >> 4, player.blockPosition().getZ() >> 4);
        boolean done = claim ? FTBChunksAPI.api().getManager().claim(pos, team) : FTBChunksAPI.api().getManager().unclaim(pos, team);
        if (!done) {
            source.sendFailure(Component.literal(claim ? "Chunk is already claimed" : "Chunk is not claimed by your team"));
            return 0;
        }
        source.sendSuccess(() -> Component.literal((claim ? "Claimed" : "Unclaimed") + " chunk " + pos.x() + ", " + pos.z()
                + " for " + team.getShortName()), false);
        return 1;
    }
}
