// Stand-in for Minecraft's TranslatableContents, written from the mod's calls; not the real game.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.Objects;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

/**
 * A language key with an optional fallback and arguments. Renders the key's text from {@link Language},
 * else the fallback, else the key; {@code %s} takes the next argument, {@code %1$s} a given one,
 * {@code %%} is a percent sign. A template with any other {@code %} or a missing argument is shown as
 * written.
 */
public final class TranslatableContents implements ComponentContents {
	private final String key;
	private final String fallback;
	private final Object[] args;

	public TranslatableContents(String key, String fallback, Object[] args) {
		this.key = key;
		this.fallback = fallback;
		this.args = args;
	}

	public String getKey() {
		return key;
	}

	public String getFallback() {
		return fallback;
	}

	public Object[] getArgs() {
		return args;
	}

	@Override
	public String render() {
		String template = Language.getInstance().getOrDefault(key, fallback != null ? fallback : key);
		StringBuilder out = new StringBuilder(template.length() + 16);
		int next = 0;
		for (int i = 0; i < template.length(); i++) {
			char c = template.charAt(i);
			if (c != '%') {
				out.append(c);
				continue;
			}
			int j = i + 1;
			while (j < template.length() && Character.isDigit(template.charAt(j))) j++;
			int index;
			if (j > i + 1) {
				if (!template.startsWith("$s", j)) return template;
				index = Integer.parseInt(template.substring(i + 1, j)) - 1;
				i = j + 1;
			} else if (template.startsWith("%", j)) {
				out.append('%');
				i = j;
				continue;
			} else if (template.startsWith("s", j)) {
				index = next++;
				i = j;
			} else {
				return template;
			}
			if (index < 0 || index >= args.length) return template;
			Object arg = args[index];
			out.append(arg instanceof Component component ? component.getString() : String.valueOf(arg));
		}
		return out.toString();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TranslatableContents other && key.equals(other.key)
				&& Objects.equals(fallback, other.fallback) && Arrays.equals(args, other.args);
	}

	@Override
	public int hashCode() {
		return Objects.hash(key, fallback, Arrays.hashCode(args));
	}

	@Override
	public String toString() {
		return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
	}
}
