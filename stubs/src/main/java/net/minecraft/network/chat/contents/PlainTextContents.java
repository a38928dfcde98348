// Stand-in for Minecraft's PlainTextContents, written from the mod's calls; not the real game.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

/** Literal text, shown as is. */
public interface PlainTextContents extends ComponentContents {
	PlainTextContents EMPTY = new LiteralContents("");

	String text();

	static PlainTextContents create(String text) {
		return text.isEmpty() ? EMPTY : new LiteralContents(text);
	}

	@Override
	default String render() {
		return text();
	}

	record LiteralContents(String text) implements PlainTextContents {
	}
}
