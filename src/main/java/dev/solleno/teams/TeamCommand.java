/*
 * Implements the /faction command tree for player teams: each subcommand resolves the calling
 * player, gets the team data through data or ownTeam, checks its preconditions, changes the Team,
 * marks the data dirty and reports. data and ownTeam send their own failure message and return
 * null, so a caller only returns 0. fail and ok send a message and return 0 or 1, which serve
 * directly as command results. Invites are kept per invited player as a set of lowercased team
 * names, and join checks against that set.
 */
package dev.solleno.teams;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.solleno.Config;
import dev.solleno.teams.Teams.Data;
import dev.solleno.teams.Teams.Team;

import java.util.HashSet;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * /faction: this mod's own player teams. Not registered with FTB Teams installed, whose party
 * teams are used instead.
 */
public final class TeamCommand {

    /**
     * Upper bound on team name length, checked in validName for create and for rename.
     */
    private static final int MAX_NAME = 24;

    private TeamCommand() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // With FTB Teams present, no /faction command is registered at all, so players never see
        // it.
        if (Teams.ftbInstalled()) return;
        // Every text argument uses word(), so team names, colors and member names are single
        // unquoted words without spaces.
        event.getDispatcher().register(Commands.literal("faction")
                .then(Commands.literal("create")
                        .then(Commands.argument("name", StringArgumentType.word()).executes(TeamCommand::create)))
                .then(Commands.literal("invite")
                        .then(Commands.argument("player", EntityArgument.player()).executes(TeamCommand::invite)))
                .then(Commands.literal("join")
                        .then(Commands.argument("team", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.suggest(Teams.names(), b))
                                .executes(TeamCommand::join)))
                .then(Commands.literal("leave").executes(TeamCommand::leave))
                .then(Commands.literal("kick")
                        .then(Commands.argument("member", StringArgumentType.word()).executes(TeamCommand::kick)))
                .then(Commands.literal("rename")
                        .then(Commands.argument("name", StringArgumentType.word()).executes(TeamCommand::rename)))
                .then(Commands.literal("color")
                        .then(Commands.argument("color", StringArgumentType.word()).executes(TeamCommand::color)))
                .then(Commands.literal("transfer")
                        .then(Commands.argument("member", StringArgumentType.word()).executes(TeamCommand::transfer)))
                .then(Commands.literal("disband").executes(TeamCommand::disband))
                .then(Commands.literal("info").executes(c -> info(c, null))
                        .then(Commands.argument("team", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.suggest(Teams.names(), b))
                                .executes(c -> info(c, StringArgumentType.getString(c, "team")))))
                .then(Commands.literal("list").executes(TeamCommand::list)));
    }

    // -- commands --------------------------------------------------------------

    private static int create(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        // getPlayerOrException throws for sources that are not players, such as the console, so
        // these commands fail before touching data.
        ServerPlayer player = c.getSource().getPlayerOrException();
        Data data = data(c);
        if (data == null) return 0;
        String name = StringArgumentType.getString(c, "name");
        // One team per player; this is checked before the name so a member gets this message
        // first.
        if (data.teamOf(player.getUUID()) != null) return fail(c, "You are already in a team. Leave it first.");
        if (!validName(c, data, name)) return 0;
        Team team = new Team();
        team.name = name;
        team.owner = player.getUUID();
        // Members are stored with their login name at this moment; ownTeam refreshes the caller's
        // entry later.
        team.members.put(player.getUUID(), nameOf(player));
        data.add(team);
        return ok(c, Component.literal("Team ").append(teamName(team)).append(" created. Invite players with /faction invite <player>."));
    }

    private static int invite(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer player = c.getSource().getPlayerOrException();
        ServerPlayer target = EntityArgument.getPlayer(c, "player");
        // ownTeam(c, true) has already reported teams off, no team and not owner, so Teams.data()
        // below needs no second enabled check.
        Team team = ownTeam(c, true);
        if (team == null) return 0;
        Data data = Teams.data();
        // Only players in no team can be invited.
        if (data.teamOf(target.getUUID()) != null) return fail(c, nameOf(target) + " is already in a team.");
        if (full(team)) return fail(c, "Your team is full.");
        // Each player keeps a set, so he can hold invites from several teams at once; storing the
        // lowercased name makes the match in join independent of case.
        data.invites.computeIfAbsent(target.getUUID(), id -> new HashSet<>()).add(team.name.toLowerCase(Locale.ROOT));
        // The clickable link runs the join command as the invited player, using the team's current
        // name.
        String command = "/faction join " + team.name;
        target.sendSystemMessage(Component.literal(nameOf(player) + " invites you to the team ")
                .append(teamName(team)).append(" ")
                .append(Component.literal("[Join]").withStyle(style -> style.withColor(ChatFormatting.GREEN)
                        .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command))))
                .append(Component.literal(" (" + command + ")").withStyle(ChatFormatting.GRAY)));
        return ok(c, Component.literal("Invited " + nameOf(target) + " to ").append(teamName(team)).append("."));
    }

    /**
     * Joining needs all of these: the team exists, the player is in no team, he holds an invite
     * for it, and it is not full.
     */
    private static int join(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer player = c.getSource().getPlayerOrException();
        Data data = data(c);
        if (data == null) return 0;
        Team team = data.byName(StringArgumentType.getString(c, "team"));
        if (team == null) return fail(c, "There is no such team.");
        if (data.teamOf(player.getUUID()) != null) return fail(c, "You are already in a team. Leave it first.");
        // invited is null for a player who has never been invited.
        var invited = data.invites.get(player.getUUID());
        if (invited == null || !invited.contains(team.name.toLowerCase(Locale.ROOT))) {
            return fail(c, "You need an invite from " + team.name + " to join.");
        }
        // Fullness is checked again here, because the team can fill up between invite and join.
        if (full(team)) return fail(c, "That team is full.");
        // Every invite the player holds is dropped once he joins, not only this team's.
        data.invites.remove(player.getUUID());
        team.members.put(player.getUUID(), nameOf(player));
        data.setDirty();
        // The new member was added first, so he receives this announcement as well.
        tell(c, team, Component.literal(nameOf(player) + " joined ").append(teamName(team)).append("."));
        return 1;
    }

    private static int leave(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer player = c.getSource().getPlayerOrException();
        Team team = ownTeam(c, false);
        if (team == null) return 0;
        Data data = Teams.data();
        team.members.remove(player.getUUID());
        // When the last member leaves, the whole team is removed, and no new owner is chosen.
        if (team.members.isEmpty()) {
            data.remove(team);
            return ok(c, Component.literal("You left ").append(teamName(team)).append(". It had no members left and was disbanded."));
        }
        // The oldest remaining member takes over from a leaving owner.
        if (team.owner.equals(player.getUUID())) team.owner = team.members.keySet().iterator().next();
        // Marks the changed members and possibly new owner for saving.
        data.setDirty();
        // The owner name comes from the stored member names, so it shows the new owner after a
        // handover.
        tell(c, team, Component.literal(nameOf(player) + " left the team. Owner: " + team.members.get(team.owner) + "."));
        return ok(c, Component.literal("You left ").append(teamName(team)).append("."));
    }

    private static int kick(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer player = c.getSource().getPlayerOrException();
        Team team = ownTeam(c, true);
        if (team == null) return 0;
        Data data = Teams.data();
        // memberNamed turns a stored member name into a UUID, or null when none matches.
        UUID member = team.memberNamed(StringArgumentType.getString(c, "member"));
        if (member == null) return fail(c, "No such member in your team.");
        // The owner cannot kick himself, which would leave the team with no owner.
        if (member.equals(player.getUUID())) return fail(c, "Use /faction leave or /faction disband.");
        // remove returns the stored name, which the announcement below uses.
        String name = team.members.remove(member);
        data.setDirty();
        // getPlayer gives null for an offline player, who then gets no message; he is told here
        // because tell no longer reaches him.
        ServerPlayer kicked = c.getSource().getServer().getPlayerList().getPlayer(member);
        if (kicked != null) kicked.sendSystemMessage(Component.literal("You were removed from ").append(teamName(team)).append("."));
        tell(c, team, Component.literal(name + " was removed from the team."));
        return 1;
    }

    /**
     * Owner only; the new name is checked for length and duplicates unless it differs from the
     * current one only in case.
     */
    private static int rename(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        Team team = ownTeam(c, true);
        if (team == null) return 0;
        Data data = Teams.data();
        String name = StringArgumentType.getString(c, "name");
        // A name equal to the current one apart from case skips validName, so only the spelling of
        // the team's own name changes.
        if (!name.equalsIgnoreCase(team.name) && !validName(c, data, name)) return 0;
        data.rename(team, name);
        tell(c, team, Component.literal("The team is now called ").append(teamName(team)).append("."));
        return 1;
    }

    private static int color(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        Team team = ownTeam(c, true);
        if (team == null) return 0;
        Data data = Teams.data();
        // getByName gives null for unknown names, and isColor rejects formatting codes such as
        // bold or reset.
        ChatFormatting color = ChatFormatting.getByName(StringArgumentType.getString(c, "color"));
        if (color == null || !color.isColor()) return fail(c, "Unknown color. Use a chat color like red, gold or dark_aqua.");
        team.color = color;
        data.setDirty();
        return ok(c, Component.literal("Team color set: ").append(teamName(team)));
    }

    private static int transfer(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        Team team = ownTeam(c, true);
        if (team == null) return 0;
        Data data = Teams.data();
        UUID member = team.memberNamed(StringArgumentType.getString(c, "member"));
        if (member == null) return fail(c, "No such member in your team.");
        // Naming the owner himself is accepted and leaves the owner as it was.
        team.owner = member;
        data.setDirty();
        tell(c, team, Component.literal(team.members.get(member) + " now leads ").append(teamName(team)).append("."));
        return 1;
    }

    private static int disband(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        Team team = ownTeam(c, true);
        if (team == null) return 0;
        Data data = Teams.data();
        // The announcement goes out before removal, while the team still holds its member list.
        tell(c, team, Component.literal("The team ").append(teamName(team)).append(" was disbanded."));
        data.remove(team);
        return 1;
    }

    private static int info(CommandContext<CommandSourceStack> c, String name) throws CommandSyntaxException {
        Data data = data(c);
        if (data == null) return 0;
        // Without an argument the caller's own team is shown, which needs a player source; with a
        // team name any source can ask.
        Team team = name != null ? data.byName(name) : data.teamOf(c.getSource().getPlayerOrException().getUUID());
        if (team == null) return fail(c, name != null ? "There is no such team." : "You are in no team.");
        // Example: 3 members with a maximum of 5 shows "(3/5 members)"; a maximum of 0 shows "(3
        // members)".
        MutableComponent line = Component.literal("Team ").append(teamName(team))
                .append(Component.literal(" (" + team.members.size() + (maxMembers() > 0 ? "/" + maxMembers() : "")
                        + " members)").withStyle(ChatFormatting.GRAY));
        c.getSource().sendSuccess(() -> line, false);
        // Members are listed in the iteration order of the members map, and the owner is marked.
        team.members.forEach((id, member) -> c.getSource().sendSuccess(() -> Component.literal("  " + member
                + (id.equals(team.owner) ? " (owner)" : "")).withStyle(ChatFormatting.WHITE), false));
        return 1;
    }

    private static int list(CommandContext<CommandSourceStack> c) {
        Data data = data(c);
        if (data == null) return 0;
        // An empty team list gets a hint instead of a bare header.
        if (data.all().isEmpty()) return ok(c, Component.literal("There are no teams yet. Create one with /faction create <name>."));
        c.getSource().sendSuccess(() -> Component.literal("Teams:").withStyle(ChatFormatting.GOLD), false);
        for (Team team : data.all()) {
            MutableComponent line = Component.literal("  ").append(teamName(team))
                    .append(Component.literal(" - " + team.members.size() + " members, owner "
                            + team.members.get(team.owner)).withStyle(ChatFormatting.GRAY));
            c.getSource().sendSuccess(() -> line, false);
        }
        return 1;
    }

    // -- helpers ---------------------------------------------------------------

    /** The team data, or null with a failure message when teams are off. */
    private static Data data(CommandContext<CommandSourceStack> c) {
        // Every command path that reads team data passes through here, so disabling teams stops
        // them all.
        if (!Teams.enabled()) {
            c.getSource().sendFailure(Component.literal("Teams are disabled ([diplomacy.teams] enabled = false)."));
            return null;
        }
        return Teams.data();
    }

    /** The player's team, or null with a failure message (teams off, in no team); ownerOnly also requires him to lead it. */
    private static Team ownTeam(CommandContext<CommandSourceStack> c, boolean ownerOnly) throws CommandSyntaxException {
        // Throws for sources that are not players, before the enabled check runs.
        ServerPlayer player = c.getSource().getPlayerOrException();
        Data data = data(c);
        if (data == null) return null;
        Team team = data.teamOf(player.getUUID());
        if (team == null) {
            fail(c, "You are in no team.");
            return null;
        }
        // ownerOnly is false only for leave, which any member may use.
        if (ownerOnly && !team.owner.equals(player.getUUID())) {
            fail(c, "Only the team owner (" + team.members.get(team.owner) + ") can do that.");
            return null;
        }
        // Keeps the stored name current for kick and transfer by name.
        team.members.put(player.getUUID(), nameOf(player));
        // The caller's stored name is now current.
        return team;
    }

    private static boolean validName(CommandContext<CommandSourceStack> c, Data data, String name) {
        // fail returns 0, so comparing with > 0 yields false while the message still goes out.
        if (name.length() > MAX_NAME) return fail(c, "Team names have at most " + MAX_NAME + " characters.") > 0;
        // Duplicate detection relies on byName, the same lookup join and info use.
        if (data.byName(name) != null) return fail(c, "A team called " + name + " already exists.") > 0;
        return true;
    }

    private static int maxMembers() {
        // Read on every call, so a config change applies to the next command.
        return Config.TEAMS_MAX_MEMBERS.get();
    }

    private static boolean full(Team team) {
        // A maximum of 0 or less means no cap; for example, a maximum of 4 with 4 members counts
        // as full.
        return maxMembers() > 0 && team.members.size() >= maxMembers();
    }

    private static String nameOf(ServerPlayer player) {
        return player.getGameProfile().getName();
    }

    private static MutableComponent teamName(Team team) {
        // The team's chat color styles its name wherever it appears.
        return Component.literal(team.name).withStyle(team.color);
    }

    /** Sends a line to every online member. */
    private static void tell(CommandContext<CommandSourceStack> c, Team team, Component message) {
        // Offline members are skipped, and they get no message later.
        for (UUID id : team.members.keySet()) {
            ServerPlayer member = c.getSource().getServer().getPlayerList().getPlayer(id);
            if (member != null) member.sendSystemMessage(message);
        }
    }

    /**
     * Returns 1, the success result; sendSuccess with false is not broadcast to operators.
     */
    private static int ok(CommandContext<CommandSourceStack> c, Component message) {
        c.getSource().sendSuccess(() -> message, false);
        return 1;
    }

    /**
     * Returns 0, so a command can report the failure and return in one statement.
     */
    private static int fail(CommandContext<CommandSourceStack> c, String message) {
        c.getSource().sendFailure(Component.literal(message));
        return 0;
    }
}
