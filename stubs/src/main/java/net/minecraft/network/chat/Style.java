// Stand-in for Minecraft's Style, written from the mod's calls; not the real game.
package net.minecraft.network.chat;

import java.util.Objects;

import net.minecraft.ChatFormatting;

/** An immutable look of a component: colour, click and hover. The real game's colour is a TextColor. */
public final class Style {
	public static final Style EMPTY = new Style(null, null, null);

	private final ChatFormatting color;
	private final ClickEvent clickEvent;
	private final HoverEvent hoverEvent;

	private Style(ChatFormatting color, ClickEvent clickEvent, HoverEvent hoverEvent) {
		this.color = color;
		this.clickEvent = clickEvent;
		this.hoverEvent = hoverEvent;
	}

	public ChatFormatting getColor() {
		return color;
	}

	public ClickEvent getClickEvent() {
		return clickEvent;
	}

	public HoverEvent getHoverEvent() {
		return hoverEvent;
	}

	public boolean isEmpty() {
		return this.equals(EMPTY);
	}

	public Style withColor(ChatFormatting color) {
		return new Style(color, clickEvent, hoverEvent);
	}

	public Style withClickEvent(ClickEvent clickEvent) {
		return new Style(color, clickEvent, hoverEvent);
	}

	public Style withHoverEvent(HoverEvent hoverEvent) {
		return new Style(color, clickEvent, hoverEvent);
	}

	/**
	 * Every format here becomes the colour, so BOLD or ITALIC replace it, while the game's Style
	 * sets the bold, italic and other flags for those and takes colour only from colour formats.
	 */
	public Style applyFormats(ChatFormatting... formats) {
		Style style = this;
		for (ChatFormatting format : formats) style = style.withColor(format);
		return style;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Style other && color == other.color
				&& Objects.equals(clickEvent, other.clickEvent) && Objects.equals(hoverEvent, other.hoverEvent);
	}

	@Override
	public int hashCode() {
		return Objects.hash(color, clickEvent, hoverEvent);
	}

	@Override
	public String toString() {
		return "Style{color=" + color + ", clickEvent=" + clickEvent + ", hoverEvent=" + hoverEvent + "}";
	}
}
