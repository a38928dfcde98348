// Stand-in for Minecraft's ComponentContents, written from the mod's calls; not the real game.
package net.minecraft.network.chat;

/** What a component shows by itself, before its siblings. */
public interface ComponentContents {
	/** The stand-in's rendering: this content as plain text (the real game visits it instead). */
	String render();
}
