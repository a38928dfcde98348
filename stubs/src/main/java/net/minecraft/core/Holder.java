// Stand-in for Minecraft (stubs/): written from the mod's calls, plain but working; not the real game.
package net.minecraft.core;

import java.util.Set;

import net.minecraft.tags.TagKey;

/** A value together with the tags it carries. */
public interface Holder<T> {
    T value();

    boolean is(TagKey<T> tag);

    static <T> Holder<T> direct(T value, Set<TagKey<T>> tags) {
        return new Holder<>() {
            @Override
            public T value() {
                return value;
            }

            @Override
            public boolean is(TagKey<T> tag) {
                return tags.contains(tag);
            }
        };
    }
}
