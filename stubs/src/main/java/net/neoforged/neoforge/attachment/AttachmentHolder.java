// Stand-in for NeoForge net.neoforged.neoforge.attachment.AttachmentHolder: the per-object data attachment map,
// saved under the attachment type's registry id.
package net.neoforged.neoforge.attachment;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public abstract class AttachmentHolder implements IAttachmentHolder {
    private Map<AttachmentType<?>, Object> attachments;

    private Map<AttachmentType<?>, Object> map() {
        if (attachments == null) attachments = new IdentityHashMap<>(4);
        return attachments;
    }

    @Override
    public boolean hasData(AttachmentType<?> type) {
        return attachments != null && attachments.containsKey(type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        T value = (T) map().get(type);
        if (value == null) {
            value = type.defaultValue.apply(this);
            map().put(type, value);
        }
        return value;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T data) {
        // A null data is stored as given here, whereas NeoForge rejects null with a
        // NullPointerException.
        return (T) map().put(type, data);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T removeData(AttachmentType<T> type) {
        return attachments == null ? null : (T) attachments.remove(type);
    }

    /** The serializable attachments as NBT, or null when there are none. */
    @SuppressWarnings("unchecked")
    public CompoundTag serializeAttachments(HolderLookup.Provider provider) {
        if (attachments == null) return null;
        CompoundTag tag = new CompoundTag();
        attachments.forEach((type, value) -> {
            ResourceLocation id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type);
            if (type.serializer == null || id == null) return;
            Tag saved = ((AttachmentType<Object>) type).serializer.write(value, provider);
            if (saved != null) tag.put(id.toString(), saved);
        });
        return tag.isEmpty() ? null : tag;
    }

    public void deserializeAttachments(HolderLookup.Provider provider, CompoundTag tag) {
        for (String key : tag.getAllKeys()) {
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.tryParse(key));
            if (type == null || type.serializer == null) {
                System.err.println("[attachments] Unknown attachment type " + key + ", dropped");
                continue;
            }
            map().put(type, type.serializer.read(this, tag.get(key), provider));
        }
    }

    /** Copies serializable attachments to a new object (on death only those marked copyOnDeath). */
    @SuppressWarnings("unchecked")
    public void copyAttachmentsTo(AttachmentHolder to, HolderLookup.Provider provider, boolean death) {
        if (attachments == null) return;
        // Copies by writing and re-reading through the serializer, whereas NeoForge uses the
        // type's copy handler, which does this only by default and can be replaced.
        attachments.forEach((type, value) -> {
            AttachmentType<Object> t = (AttachmentType<Object>) type;
            if (t.serializer == null || death && !t.copyOnDeath) return;
            Tag saved = t.serializer.write(value, provider);
            if (saved != null) to.map().put(t, t.serializer.read(to, saved, provider));
        });
    }
}
