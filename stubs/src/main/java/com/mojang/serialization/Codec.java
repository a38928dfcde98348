// Stand-in for DataFixerUpper's Codec, written from the mod's calls; not the real library.
package com.mojang.serialization;

/** Turns an A into an encoded value of any format (through its ops) and back. */
public interface Codec<A> {
	<T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

	<T> DataResult<A> parse(DynamicOps<T> ops, T input);
}
