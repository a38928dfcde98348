// Stand-in for Brigadier's CommandContext, written from the mod's calls; not the real library.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;

import java.util.Map;

public class CommandContext<S> {
	private final S source;
	private final String input;
	private final Map<String, Object> arguments;
	private final Command<S> command;

	public CommandContext(S source, String input, Map<String, Object> arguments, Command<S> command) {
		this.source = source;
		this.input = input;
		this.arguments = arguments;
		this.command = command;
	}

	public S getSource() {
		return source;
	}

	public String getInput() {
		return input;
	}

	public Command<S> getCommand() {
		return command;
	}

	public <V> V getArgument(String name, Class<V> clazz) {
		final Object result = arguments.get(name);
		if (result == null)
			throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
		// A primitive class like int.class never matches here and throws, unlike Brigadier, which
		// checks its wrapper class.
		if (!clazz.isInstance(result))
			throw new IllegalArgumentException("Argument '" + name + "' is a " + result.getClass().getSimpleName() + ", not " + clazz);
		return clazz.cast(result);
	}
}
