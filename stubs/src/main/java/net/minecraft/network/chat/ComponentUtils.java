// Stand-in for Minecraft's ComponentUtils, written from the mod's calls; not the real game.
package net.minecraft.network.chat;

public final class ComponentUtils {
	private ComponentUtils() {
	}

	/** "[text]", through the vanilla key chat.square_brackets. */
	public static MutableComponent wrapInSquareBrackets(Component component) {
		return Component.translatable("chat.square_brackets", component);
	}
}
