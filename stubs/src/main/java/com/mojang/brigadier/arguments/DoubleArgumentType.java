// Stand-in for Brigadier's DoubleArgumentType, written from the mod's calls; not the real library.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class DoubleArgumentType implements ArgumentType<Double> {
	private final double minimum;
	private final double maximum;

	private DoubleArgumentType(double minimum, double maximum) {
		this.minimum = minimum;
		this.maximum = maximum;
	}

	public static DoubleArgumentType doubleArg() {
		return doubleArg(-Double.MAX_VALUE);
	}

	public static DoubleArgumentType doubleArg(double min) {
		return doubleArg(min, Double.MAX_VALUE);
	}

	public static DoubleArgumentType doubleArg(double min, double max) {
		return new DoubleArgumentType(min, max);
	}

	public static double getDouble(CommandContext<?> context, String name) {
		return context.getArgument(name, Double.class);
	}

	@Override
	public Double parse(StringReader reader) throws CommandSyntaxException {
		final int start = reader.getCursor();
		final double result = reader.readDouble();
		if (result < minimum || result > maximum) {
			reader.setCursor(start);
			// Throws a plain exception holding only this text and the cursor; Brigadier throws its
			// built-in too-low or too-high exception instead.
			throw new CommandSyntaxException("Double must not be " + (result < minimum ? "less than " + minimum : "more than " + maximum)
					+ ", found " + result, reader);
		}
		return result;
	}
}
