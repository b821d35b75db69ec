// Stand-in for NeoForge net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent (mod bus).
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    public <T, C, E extends Entity> void registerEntity(EntityCapability<T, C> capability, EntityType<E> type,
            ICapabilityProvider<? super E, C, T> provider) {
        capability.register(type, provider);
    }

    public <T, C> void registerBlock(BlockCapability<T, C> capability, IBlockCapabilityProvider<T, C> provider, Block... blocks) {
        // An empty block list registers nothing here, unlike NeoForge, which throws
        // IllegalArgumentException.
        for (Block block : blocks) capability.register(block, provider);
    }

    public boolean isEntityRegistered(EntityCapability<?, ?> capability, EntityType<?> type) {
        return capability.providers.containsKey(type);
    }
}
