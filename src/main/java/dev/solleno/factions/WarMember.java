package dev.solleno.factions;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * What a war mob carries: its war, its side (0 or 1), its own faction id and its role
 * ("" for plain members). Saved with the entity.
 */
public record WarMember(int war, int side, String faction, String role) {

    /** The default attached to entities that are not war members. War ids start at 1. */
    public static final WarMember NONE = new WarMember(-1, 0, "", "");

    public static final Codec<WarMember> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.optionalFieldOf("war", -1).forGetter(WarMember::war),
            Codec.INT.optionalFieldOf("side", 0).forGetter(WarMember::side),
            Codec.STRING.optionalFieldOf("faction", "").forGetter(WarMember::faction),
            Codec.STRING.optionalFieldOf("role", "").forGetter(WarMember::role)
    ).apply(instance, WarMember::new));

    public boolean isMember() {
        return war >= 0;
    }
}
