// Stand-in for FTB Teams 1.21.1 dev.ftb.mods.ftbteams.api.Team (looked up by reflection), plain but working.
package dev.ftb.mods.ftbteams.api;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/** A team: every player has a personal player team; party teams are made with /ftbteams party create. */
public class Team {
    private final UUID id;
    private final boolean party;
    final Set<UUID> members = new LinkedHashSet<>();
    final Set<UUID> invited = new LinkedHashSet<>();
    UUID owner;
    String name;

    Team(UUID id, boolean party, UUID owner, String name) {
        this.id = id;
        this.party = party;
        this.owner = owner;
        this.name = name;
        members.add(owner);
    }

    public UUID getId() { return id; }
    public boolean isPartyTeam() { return party; }
    public Set<UUID> getMembers() { return Collections.unmodifiableSet(members); }
    public String getShortName() { return name.toLowerCase().replaceAll("[^a-z0-9_]", "_"); }
}
