// Stand-in for DataFixerUpper's MapLike, written from the mod's calls; not the real library.
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

/** Read access to an encoded map. (The real one streams datafixers Pairs; Map entries here.) */
public interface MapLike<T> {
	/** The value under that string key, or null. */
	T get(String key);

	Stream<Map.Entry<T, T>> entries();
}
