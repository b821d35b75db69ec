// Stand-in for NeoForge net.neoforged.neoforge.attachment.IAttachmentSerializer.
package net.neoforged.neoforge.attachment;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.Tag;

public interface IAttachmentSerializer<S extends Tag, T> {
    T read(IAttachmentHolder holder, S tag, HolderLookup.Provider provider);

    /** Null skips saving this value. */
    S write(T attachment, HolderLookup.Provider provider);
}
