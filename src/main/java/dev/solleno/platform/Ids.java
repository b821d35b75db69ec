/*
 * Builds resource ids only through the two ResourceLocation factory methods: of takes an explicit
 * namespace, and vanilla uses the minecraft namespace.
 */
package dev.solleno.platform;

import net.minecraft.resources.ResourceLocation;

/**
 * 资源 id 门面：1.21 起 ResourceLocation 不再有公开构造器，业务代码只经这里造 id。
 */
public final class Ids {

    private Ids() {}

    /** namespace:path；路径非法时抛异常 */
    public static ResourceLocation of(String namespace, String path) {
        return ResourceLocation.fromNamespaceAndPath(namespace, path);
    }

    /** minecraft:path */
    public static ResourceLocation vanilla(String path) {
        return ResourceLocation.withDefaultNamespace(path);
    }
}
