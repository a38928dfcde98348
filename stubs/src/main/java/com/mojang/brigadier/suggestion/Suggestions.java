// Stand-in for Brigadier's Suggestions, written from the mod's calls; not the real library.
package com.mojang.brigadier.suggestion;

import java.util.Collection;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
	private static final Suggestions EMPTY = new Suggestions(List.of());
	private final List<Suggestion> list;

	public Suggestions(List<Suggestion> list) {
		this.list = list;
	}

	public List<Suggestion> getList() {
		return list;
	}

	public static CompletableFuture<Suggestions> empty() {
		return CompletableFuture.completedFuture(EMPTY);
	}

	/** The suggestions without repeats, sorted by text ignoring case. */
	public static Suggestions create(String command, Collection<Suggestion> suggestions) {
		final TreeMap<String, Suggestion> sorted = new TreeMap<>(String.CASE_INSENSITIVE_ORDER.thenComparing(s -> s));
		for (Suggestion suggestion : suggestions)
			sorted.putIfAbsent(suggestion.getText(), suggestion);
		return sorted.isEmpty() ? EMPTY : new Suggestions(List.copyOf(sorted.values()));
	}
}
