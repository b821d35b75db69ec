package dev.solleno.factions;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

/**
 * One faction from factions.json. {@code guns} holds the per-mob gun rules (the "guns" member key).
 */
public record Faction(String id, String name, TextColor color, Set<ResourceLocation> entities,
                      List<TagKey<EntityType<?>>> tags, Set<ResourceLocation> excluded, Set<String> hostileTo,
                      List<SpawnEntry> spawns, Map<ResourceLocation, String> roles,
                      Map<ResourceLocation, Boolean> guns, ResourceLocation buildBlock, String family,
                      Set<String> alliedWith, Set<String> neutralTo, Set<String> archEnemies, List<String> schools) {

    /** A mob a war of this faction spawns, with its weight (always at least 1). */
    public record SpawnEntry(ResourceLocation entity, int weight) {}

    /** The coloured name. A new component every call, so callers may append to it. */
    public MutableComponent displayName() {
        return Component.literal(name).withStyle(style -> style.withColor(color.getValue()));
    }

    public int totalSpawnWeight() {
        int total = 0;
        for (SpawnEntry entry : spawns) total += entry.weight();
        return total;
    }

    public boolean isHostileTo(Faction other) {
        return relationTo(other) == Relation.ENEMY;
    }

    /**
     * Own entries for each other (either side) come first, then the family rule (same family =
     * allied), then the entries of the two main factions. No entry at all is neutral.
     */
    public Relation relationTo(Faction other) {
        if (id.equals(other.id)) return Relation.ALLY;
        Relation own = entry(this, other);
        if (own != null) return own;
        if (family.equals(other.family)) return Relation.ALLY;
        Faction mainA = FactionRegistry.get(family);
        Faction mainB = FactionRegistry.get(other.family);
        Relation main = entry(mainA != null ? mainA : this, mainB != null ? mainB : other);
        return main != null ? main : Relation.NEUTRAL;
    }

    /** The explicit entry between two factions, either direction: neutral_to beats allied_with beats enmity. */
    private static Relation entry(Faction a, Faction b) {
        if (a.neutralTo.contains(b.id) || b.neutralTo.contains(a.id)) return Relation.NEUTRAL;
        if (a.alliedWith.contains(b.id) || b.alliedWith.contains(a.id)) return Relation.ALLY;
        if (a.hostileTo.contains(b.id) || b.hostileTo.contains(a.id)
                || a.archEnemies.contains(b.id) || b.archEnemies.contains(a.id)) return Relation.ENEMY;
        return null;
    }
}
