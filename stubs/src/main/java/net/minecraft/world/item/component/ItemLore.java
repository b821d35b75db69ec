// Stand-in for Minecraft 1.21.1 net.minecraft.world.item.component.ItemLore, plain.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * Only the plain lines are kept here; Minecraft's ItemLore also holds styled lines.
 */
public record ItemLore(List<Component> lines) {
    public static final ItemLore EMPTY = new ItemLore(List.of());
}
