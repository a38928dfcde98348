/*
 * Tab-completion providers shared across the command classes; each is evaluated whenever a
 * suggestion is requested.
 */
package com.dradavo.oxycarbide.command;

import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;

/** Tab-completion sources shared by the commands. */
public final class Suggestions {
	/** Names of the players online. */
	public static final SuggestionProvider<CommandSourceStack> PLAYERS = (context, builder) ->
			SharedSuggestionProvider.suggest(context.getSource().getServer().getPlayerList().getPlayers().stream()
					.map(player -> player.getScoreboardName()), builder);

	/**
	 * Offers the fixed pair "true" and "false".
	 */
	public static final SuggestionProvider<CommandSourceStack> BOOLEANS = (context, builder) ->
			SharedSuggestionProvider.suggest(List.of("true", "false"), builder);

	/**
	 * Holds only static providers, so it is never instantiated.
	 */
	private Suggestions() {
	}
}
