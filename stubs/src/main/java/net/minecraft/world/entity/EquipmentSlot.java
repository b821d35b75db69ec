// Stand-in for Minecraft 1.21.1 net.minecraft.world.entity.EquipmentSlot, plain.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND(Type.HAND, "mainhand"), OFFHAND(Type.HAND, "offhand"), FEET(Type.HUMANOID_ARMOR, "feet"),
    LEGS(Type.HUMANOID_ARMOR, "legs"), CHEST(Type.HUMANOID_ARMOR, "chest"), HEAD(Type.HUMANOID_ARMOR, "head"),
    BODY(Type.ANIMAL_ARMOR, "body");

    private final Type type;
    private final String name;

    EquipmentSlot(Type type, String name) { this.type = type; this.name = name; }

    public Type getType() { return type; }
    public String getName() { return name; }
    public boolean isArmor() { return type != Type.HAND; }

    public static EquipmentSlot byName(String name) {
        for (EquipmentSlot s : values()) if (s.name.equals(name)) return s;
        throw new IllegalArgumentException("Invalid slot '" + name + "'");
    }

    public enum Type { HAND, HUMANOID_ARMOR, ANIMAL_ARMOR }
}
