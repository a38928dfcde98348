// Stand-in for Brigadier's SuggestionsBuilder, written from the mod's calls; not the real library.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

/** Collects suggestions for the input from {@code start} to its end (the word being typed). */
public class SuggestionsBuilder {
	private final String input;
	private final int start;
	private final String remaining;
	private final String remainingLowerCase;
	private final List<Suggestion> result = new ArrayList<>();

	public SuggestionsBuilder(String input, int start) {
		this.input = input;
		this.start = start;
		this.remaining = input.substring(start);
		this.remainingLowerCase = remaining.toLowerCase(Locale.ROOT);
	}

	public String getInput() {
		return input;
	}

	public int getStart() {
		return start;
	}

	public String getRemaining() {
		return remaining;
	}

	public String getRemainingLowerCase() {
		return remainingLowerCase;
	}

	/** Adds a suggestion, unless it is exactly what was already typed. */
	public SuggestionsBuilder suggest(String text) {
		if (!text.equals(remaining))
			result.add(new Suggestion(text));
		return this;
	}

	public SuggestionsBuilder suggest(int value) {
		return suggest(String.valueOf(value));
	}

	public Suggestions build() {
		return Suggestions.create(input, result);
	}

	public CompletableFuture<Suggestions> buildFuture() {
		return CompletableFuture.completedFuture(build());
	}
}
