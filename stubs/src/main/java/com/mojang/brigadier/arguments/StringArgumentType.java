// Stand-in for Brigadier's StringArgumentType, written from the mod's calls; not the real library.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class StringArgumentType implements ArgumentType<String> {
	/** 0 word(): only 0-9 A-Z a-z _ - . +; 1 string(): that or a quoted text; 2 greedyString(): the rest. */
	private final int kind;

	private StringArgumentType(int kind) {
		this.kind = kind;
	}

	public static StringArgumentType word() {
		return new StringArgumentType(0);
	}

	public static StringArgumentType string() {
		return new StringArgumentType(1);
	}

	public static StringArgumentType greedyString() {
		return new StringArgumentType(2);
	}

	public static String getString(CommandContext<?> context, String name) {
		return context.getArgument(name, String.class);
	}

	@Override
	public String parse(StringReader reader) throws CommandSyntaxException {
		if (kind == 0)
			return reader.readUnquotedString();
		if (kind == 1)
			return reader.readString();
		final String text = reader.getRemaining();
		reader.setCursor(reader.getString().length());
		return text;
	}
}
