// Stand-in for Minecraft's HoverEvent, written from the mod's calls; not the real game.
package net.minecraft.network.chat;

import net.minecraft.world.item.ItemStackTemplate;

/** What hovering over a piece of chat shows. */
public sealed interface HoverEvent {
	record ShowText(Component value) implements HoverEvent {
	}

	record ShowItem(ItemStackTemplate item) implements HoverEvent {
	}
}
