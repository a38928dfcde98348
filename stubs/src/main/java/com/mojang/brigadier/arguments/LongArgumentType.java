// Stand-in for Brigadier's LongArgumentType, written from the mod's calls; not the real library.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class LongArgumentType implements ArgumentType<Long> {
	private final long minimum;
	private final long maximum;

	private LongArgumentType(long minimum, long maximum) {
		this.minimum = minimum;
		this.maximum = maximum;
	}

	public static LongArgumentType longArg() {
		return longArg(Long.MIN_VALUE);
	}

	public static LongArgumentType longArg(long min) {
		return longArg(min, Long.MAX_VALUE);
	}

	public static LongArgumentType longArg(long min, long max) {
		return new LongArgumentType(min, max);
	}

	public static long getLong(CommandContext<?> context, String name) {
		return context.getArgument(name, Long.class);
	}

	@Override
	public Long parse(StringReader reader) throws CommandSyntaxException {
		final int start = reader.getCursor();
		final long result = reader.readLong();
		if (result < minimum || result > maximum) {
			reader.setCursor(start);
			// Throws a plain exception holding only this text and the cursor; Brigadier throws its
			// built-in too-low or too-high exception instead.
			throw new CommandSyntaxException("Long must not be " + (result < minimum ? "less than " + minimum : "more than " + maximum)
					+ ", found " + result, reader);
		}
		return result;
	}
}
