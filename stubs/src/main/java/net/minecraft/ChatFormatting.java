// Stand-in for Minecraft's ChatFormatting, written from the mod's calls; not the real game.
package net.minecraft;

/** The sixteen chat colours; a style keeps the one applied last. */
public enum ChatFormatting {
	BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY,
	DARK_GRAY, BLUE, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE
}
