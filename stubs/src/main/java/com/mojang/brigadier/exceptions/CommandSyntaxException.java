// Stand-in for Brigadier's CommandSyntaxException, written from the mod's calls; not the real library.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

/** A command that cannot be parsed or run; getMessage() is the plain English message. */
public class CommandSyntaxException extends Exception {
	private final int cursor;

	public CommandSyntaxException(String message) {
		this(message, -1);
	}

	public CommandSyntaxException(String message, StringReader reader) {
		this(message, reader.getCursor());
	}

	public CommandSyntaxException(String message, int cursor) {
		super(message, null, false, false);
		this.cursor = cursor;
	}

	/** Where in the input the error was found, or -1. */
	public int getCursor() {
		return cursor;
	}
}
