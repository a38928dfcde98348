// Stand-in for Minecraft's Component, written from the mod's calls; not the real game.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

/** A piece of chat text: its contents, then its siblings in order, with a style. */
public interface Component {
	ComponentContents getContents();

	List<Component> getSiblings();

	Style getStyle();

	/** The plain text: the contents rendered, then every sibling's text. */
	default String getString() {
		StringBuilder text = new StringBuilder(getContents().render());
		for (Component sibling : getSiblings()) text.append(sibling.getString());
		return text.toString();
	}

	/** A mutable copy with the same contents and style and a new list of the same siblings. */
	default MutableComponent copy() {
		return new MutableComponent(getContents(), new ArrayList<>(getSiblings()), getStyle());
	}

	static MutableComponent empty() {
		return MutableComponent.create(PlainTextContents.EMPTY);
	}

	static MutableComponent literal(String text) {
		return MutableComponent.create(PlainTextContents.create(text));
	}

	static MutableComponent translatable(String key) {
		return MutableComponent.create(new TranslatableContents(key, null, new Object[0]));
	}

	static MutableComponent translatable(String key, Object... args) {
		return MutableComponent.create(new TranslatableContents(key, null, args));
	}

	static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
		return MutableComponent.create(new TranslatableContents(key, fallback, args));
	}
}
