// Stand-in for DataFixerUpper's DynamicOps, written from the mod's calls; not the real library.
package com.mojang.serialization;

import java.util.Map;

/** How a codec builds and reads one encoded format (JSON for JsonOps). */
public interface DynamicOps<T> {
	T empty();

	T createNumeric(Number value);

	T createString(String value);

	/** A map; the keys are values made by createString. */
	T createMap(Map<T, T> map);

	DataResult<Number> getNumberValue(T input);

	DataResult<String> getStringValue(T input);

	DataResult<MapLike<T>> getMap(T input);

	default T createInt(int value) {
		return createNumeric(value);
	}

	default T createLong(long value) {
		return createNumeric(value);
	}

	default T emptyMap() {
		return createMap(Map.of());
	}
}
