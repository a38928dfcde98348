// Stand-in for Brigadier's CommandDispatcher, written from the mod's calls; not the real library.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.ParsedCommandNode;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/** Holds the command tree; parses input (no leading slash, words split by single spaces), runs and completes it. */
public class CommandDispatcher<S> {
	private final RootCommandNode<S> root = new RootCommandNode<>();

	public RootCommandNode<S> getRoot() {
		return root;
	}

	public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
		final LiteralCommandNode<S> build = command.build();
		root.addChild(build);
		return build;
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		return execute(parse(input, source));
	}

	public int execute(ParseResults<S> parse) throws CommandSyntaxException {
		final StringReader reader = parse.getReader();
		if (reader.canRead()) {
			if (parse.getExceptions().size() == 1)
				throw parse.getExceptions().values().iterator().next();
			if (parse.getContext().getNodes().isEmpty())
				throw new CommandSyntaxException("Unknown or incomplete command", reader);
			throw new CommandSyntaxException("Incorrect argument for command", reader);
		}
		final CommandContext<S> context = parse.getContext().build(reader.getString());
		if (context.getCommand() == null)
			throw new CommandSyntaxException("Unknown or incomplete command", reader);
		return context.getCommand().run(context);
	}

	public ParseResults<S> parse(String command, S source) {
		return parse(new StringReader(command), source);
	}

	public ParseResults<S> parse(StringReader command, S source) {
		return parseNodes(root, command, new CommandContextBuilder<>(source));
	}

	/**
	 * Tries the relevant children of {@code node} in order (skipping those whose requires() refuses the
	 * source) and returns the first branch that reads the whole input, preferring one that ends on a node
	 * with a command; else the first partial branch, or where it stopped here with each child's error.
	 */
	private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContextBuilder<S> contextSoFar) {
		final S source = contextSoFar.getSource();
		final Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
		ParseResults<S> full = null;
		ParseResults<S> partial = null;
		for (CommandNode<S> child : node.getRelevantNodes(original)) {
			if (!child.canUse(source))
				continue;
			final CommandContextBuilder<S> context = contextSoFar.copy();
			final StringReader reader = new StringReader(original);
			try {
				child.parse(reader, context);
				if (reader.canRead() && reader.peek() != ' ')
					throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader);
			} catch (CommandSyntaxException e) {
				errors.put(child, e);
				continue;
			}
			context.withCommand(child.getCommand());
			final ParseResults<S> result;
			if (reader.canRead(2)) {
				reader.skip();
				result = parseNodes(child, reader, context);
			} else {
				result = new ParseResults<>(context, reader, Map.of());
			}
			if (!result.getReader().canRead()) {
				if (result.getContext().getCommand() != null)
					return result;
				if (full == null)
					full = result;
			} else if (partial == null || !partial.getExceptions().isEmpty() && result.getExceptions().isEmpty()) {
				partial = result;
			}
		}
		if (full != null)
			return full;
		return partial != null ? partial : new ParseResults<>(contextSoFar, original, errors);
	}

	public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
		return getCompletionSuggestions(parse, parse.getReader().getString().length());
	}

	/**
	 * Suggestions for the word that ends at {@code cursor}: the node before that word offers its usable
	 * literal children starting with the typed text and asks its argument children's providers.
	 */
	public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse, int cursor) {
		final CommandContextBuilder<S> builder = parse.getContext();
		CommandNode<S> parent = root;
		int start = 0;
		for (ParsedCommandNode<S> node : builder.getNodes()) {
			if (node.getEnd() >= cursor)
				break;
			parent = node.getNode();
			start = node.getEnd() + 1;
		}
		final String input = parse.getReader().getString().substring(0, cursor);
		final CommandContext<S> context = builder.build(input);
		final List<Suggestion> all = new ArrayList<>();
		for (CommandNode<S> child : parent.getChildren()) {
			try {
				if (child.canUse(builder.getSource()))
					all.addAll(child.listSuggestions(context, new SuggestionsBuilder(input, start)).join().getList());
			} catch (CommandSyntaxException e) {
				// a provider that fails offers nothing
			}
		}
		return CompletableFuture.completedFuture(Suggestions.create(input, all));
	}
}
