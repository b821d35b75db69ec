/*
 * Base class for the mod's saved world data. Subclasses implement write, and save forwards the
 * platform's provider-taking signature to it, dropping the provider. get fetches a file's instance
 * from the level's data storage; it builds the instance with the supplier when the file is new, or
 * with load from stored NBT.
 */
package dev.solleno.platform;

import net.minecraft.world.level.saveddata.SavedData;

/**
 * SavedData 基类。子类只实现 {@link #write(CompoundTag)}（写完返回 tag），
 * 这里统一适配保存签名与获取/存储 API。
 */
public abstract class ModSavedData extends SavedData {

    /** 把数据写进 tag 并返回 */
    public abstract net.minecraft.nbt.CompoundTag write(net.minecraft.nbt.CompoundTag tag);

    // 带 Provider 的保存签名，转给 write
    public final net.minecraft.nbt.CompoundTag save(net.minecraft.nbt.CompoundTag tag,
            net.minecraft.core.HolderLookup.Provider provider) {
        return write(tag);
    }

    /** 取出（不存在则新建）指定文件的数据 */
    public static <T extends ModSavedData> T get(net.minecraft.server.level.ServerLevel level,
            String fileId, java.util.function.Supplier<T> create,
            java.util.function.Function<net.minecraft.nbt.CompoundTag, T> load) {
        return level.getDataStorage().computeIfAbsent(
                new net.minecraft.world.level.saveddata.SavedData.Factory<>(create, (tag, provider) -> load.apply(tag), null), fileId);
    }
}
