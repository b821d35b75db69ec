// Stand-in for Forge net.minecraftforge.common.capabilities.ForgeCapabilities (only ITEM_HANDLER).
package net.minecraftforge.common.capabilities;

import net.neoforged.neoforge.items.IItemHandler;

public class ForgeCapabilities {
    public static final Capability<IItemHandler> ITEM_HANDLER = new Capability<>("item_handler");
}
