// Stand-in for Minecraft 1.21.1 net.minecraft.core.component.DataComponentHolder (what ItemStack offers).
package net.minecraft.core.component;

public interface DataComponentHolder {
    DataComponentMap getComponents();

    default <T> T get(DataComponentType<? extends T> type) { return getComponents().get(type); }
    default boolean has(DataComponentType<?> type) { return get(type) != null; }

    default <T> T getOrDefault(DataComponentType<? extends T> type, T def) {
        T v = get(type);
        return v != null ? v : def;
    }
}
