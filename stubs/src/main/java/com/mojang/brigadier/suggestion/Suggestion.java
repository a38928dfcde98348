// Stand-in for Brigadier's Suggestion, written from the mod's calls; not the real library.
package com.mojang.brigadier.suggestion;

/** A text offered for the word being typed. */
public class Suggestion {
	private final String text;

	public Suggestion(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
