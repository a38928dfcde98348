// Stand-in for Brigadier's StringReader, written from the mod's calls; not the real library.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Function;

/**
 * Only part of Brigadier's StringReader is present in this stub. The real class also implements
 * ImmutableStringReader and has methods such as read(), peek(int), expect(char), skipWhitespace(),
 * readQuotedString() and readFloat().
 */
public class StringReader {
	private final String string;
	private int cursor;

	public StringReader(String string) {
		this.string = string;
	}

	public StringReader(StringReader other) {
		this.string = other.string;
		this.cursor = other.cursor;
	}

	public String getString() {
		return string;
	}

	public int getCursor() {
		return cursor;
	}

	public String getRemaining() {
		return string.substring(cursor);
	}

	public boolean canRead(int length) {
		return cursor + length <= string.length();
	}

	public boolean canRead() {
		return canRead(1);
	}

	public char peek() {
		return string.charAt(cursor);
	}

	public void setCursor(int cursor) {
		this.cursor = cursor;
	}

	public void skip() {
		cursor++;
	}

	public static boolean isAllowedInUnquotedString(char c) {
		return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
				|| c == '_' || c == '-' || c == '.' || c == '+';
	}

	/** Reads the number characters (0-9 . -) with the parser; on failure the cursor goes back. */
	private <N> N readNumber(String kind, Function<String, N> parser) throws CommandSyntaxException {
		final int start = cursor;
		while (canRead() && (peek() >= '0' && peek() <= '9' || peek() == '.' || peek() == '-'))
			cursor++;
		final String number = string.substring(start, cursor);
		if (number.isEmpty())
			throw new CommandSyntaxException("Expected " + kind, this);
		try {
			return parser.apply(number);
		} catch (NumberFormatException e) {
			cursor = start;
			throw new CommandSyntaxException("Invalid " + kind + " '" + number + "'", this);
		}
	}

	public int readInt() throws CommandSyntaxException {
		return readNumber("integer", Integer::parseInt);
	}

	public long readLong() throws CommandSyntaxException {
		return readNumber("long", Long::parseLong);
	}

	public double readDouble() throws CommandSyntaxException {
		return readNumber("double", Double::parseDouble);
	}

	public String readUnquotedString() {
		final int start = cursor;
		while (canRead() && isAllowedInUnquotedString(peek()))
			cursor++;
		return string.substring(start, cursor);
	}

	/** A text in " or ' quotes (\\ escapes the quote and itself), else an unquoted word. */
	public String readString() throws CommandSyntaxException {
		if (!canRead() || peek() != '"' && peek() != '\'')
			return readUnquotedString();
		final char quote = string.charAt(cursor++);
		final StringBuilder result = new StringBuilder();
		while (canRead()) {
			char c = string.charAt(cursor++);
			if (c == quote)
				return result.toString();
			if (c == '\\' && canRead()) {
				c = peek();
				if (c != quote && c != '\\')
					throw new CommandSyntaxException("Invalid escape sequence '" + c + "' in quoted string", this);
				cursor++;
			}
			result.append(c);
		}
		throw new CommandSyntaxException("Unclosed quoted string", this);
	}

	public boolean readBoolean() throws CommandSyntaxException {
		final int start = cursor;
		final String value = readString();
		if (value.isEmpty())
			throw new CommandSyntaxException("Expected bool", this);
		if (value.equals("true"))
			return true;
		if (value.equals("false"))
			return false;
		cursor = start;
		throw new CommandSyntaxException("Invalid boolean, expected 'true' or 'false' but found '" + value + "'", this);
	}
}
