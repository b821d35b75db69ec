// Stand-in for Minecraft 1.21.1 net.minecraft.world.level.block.state.properties.BooleanProperty: a named true/false
// property of a block state (BlockState.getValue reads it).
package net.minecraft.world.level.block.state.properties;

public final class BooleanProperty {
    private final String name;

    private BooleanProperty(String name) { this.name = name; }

    public static BooleanProperty create(String name) { return new BooleanProperty(name); }
    public String getName() { return name; }
}
