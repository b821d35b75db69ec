// Stand-in for Minecraft 1.21.1 net.minecraft.tags.PoiTypeTags (only the tags the mod names).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.village.poi.PoiType;

public final class PoiTypeTags {
    public static final TagKey<PoiType> ACQUIRABLE_JOB_SITE = TagKey.create(Registries.POINT_OF_INTEREST_TYPE, ResourceLocation.withDefaultNamespace("acquirable_job_site"));

    private PoiTypeTags() {
    }
}
