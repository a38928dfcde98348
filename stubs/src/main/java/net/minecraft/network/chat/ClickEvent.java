// Stand-in for Minecraft's ClickEvent, written from the mod's calls; not the real game.
package net.minecraft.network.chat;

/** What clicking a piece of chat does. */
public sealed interface ClickEvent {
	record SuggestCommand(String command) implements ClickEvent {
	}

	record RunCommand(String command) implements ClickEvent {
	}

	record CopyToClipboard(String value) implements ClickEvent {
	}
}
