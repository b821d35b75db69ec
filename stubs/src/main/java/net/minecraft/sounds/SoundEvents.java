// Stand-in for Minecraft 1.21.1 net.minecraft.sounds.SoundEvents (only the sounds the mod names), registered by id.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent BARREL_OPEN = register("block.barrel.open");
    public static final SoundEvent GENERIC_EAT = register("entity.generic.eat");
    public static final SoundEvent PLAYER_BURP = register("entity.player.burp");
    public static final SoundEvent PLAYER_DEATH = register("entity.player.death");
    public static final SoundEvent PLAYER_HURT = register("entity.player.hurt");
    public static final SoundEvent VILLAGER_YES = register("entity.villager.yes");
    public static final Holder.Reference<SoundEvent> RAID_HORN = Registry.registerForHolder(BuiltInRegistries.SOUND_EVENT,
            ResourceLocation.withDefaultNamespace("event.raid.horn"), SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("event.raid.horn")));

    public static final Holder.Reference<SoundEvent> GENERIC_EXPLODE = Registry.registerForHolder(BuiltInRegistries.SOUND_EVENT,
            ResourceLocation.withDefaultNamespace("entity.generic.explode"), SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("entity.generic.explode")));

    private SoundEvents() {
    }

    private static SoundEvent register(String id) {
        ResourceLocation rl = ResourceLocation.withDefaultNamespace(id);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, rl, SoundEvent.createVariableRangeEvent(rl));
    }
}
