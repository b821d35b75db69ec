// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.levelgen.structure.Structure: a structure kind; the vanilla
// ones the mod's config names are registered under their ids (no blocks: /place structure only marks the area).
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

public class Structure {
    static {
        for (String id : new String[] {"pillager_outpost", "mansion", "village_plains", "village_desert", "village_savanna", "village_snowy", "village_taiga"})
            Registry.register(BuiltInRegistries.getOrCreate(Registries.STRUCTURE), ResourceLocation.withDefaultNamespace(id), new Structure());
    }
}
