// Stand-in for Minecraft 1.21.1 net.minecraft.core.HolderSet (only what the mod calls), plain but working.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    int size();
    Stream<Holder<T>> stream();
    Holder<T> get(int index);
    boolean contains(Holder<T> holder);

    class Named<T> implements HolderSet<T> {
        private final TagKey<T> key;
        private final List<Holder<T>> contents;

        public Named(TagKey<T> key, List<Holder<T>> contents) {
            this.key = key;
            this.contents = List.copyOf(contents);
        }

        public TagKey<T> key() { return key; }
        @Override public int size() { return contents.size(); }
        @Override public Stream<Holder<T>> stream() { return contents.stream(); }
        @Override public Holder<T> get(int index) { return contents.get(index); }
        @Override public boolean contains(Holder<T> holder) { return holder.is(key); }
        @Override public Iterator<Holder<T>> iterator() { return contents.iterator(); }
    }
}
