/*
 * Builds chat components for coordinates and command buttons. Coordinates are formatted once, and
 * the same strings feed both the visible translated text and the suggested command. Buttons wrap a
 * coloured translated label in brackets and run a command when clicked.
 */
package com.dradavo.oxycarbide.util;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;

public final class TextComponents {
    private TextComponents() {
    }

    public static String formatCoordinate(double value) {
        // Locale.ROOT keeps a dot as the decimal separator whatever the server locale is, so the
        // text stays valid /tp input; for example, 12.345 becomes "12.3".
        return String.format(Locale.ROOT, "%.1f", value);
    }

    public static Component clickableCoordinates(double x, double y, double z) {
        String formattedX = formatCoordinate(x);
        String formattedY = formatCoordinate(y);
        String formattedZ = formatCoordinate(z);

        // Clicking puts exactly the shown numbers into the chat box without sending them, because
        // the same three strings go into the label and the command.
        return ComponentUtils.wrapInSquareBrackets(
                Component.translatable("chat.coordinates", formattedX, formattedY, formattedZ)
        ).withStyle(style -> style
                .withColor(ChatFormatting.GREEN)
                .withClickEvent(new ClickEvent.SuggestCommand("/tp @s " + formattedX + " " + formattedY + " " + formattedZ))
                .withHoverEvent(new HoverEvent.ShowText(Component.translatable("oxycarbide.coordinates.tooltip")))
        );
    }

    public static Component clickableCommand(String labelKey, String command, ChatFormatting color, String hoverKey) {
        MutableComponent label = Component.translatable(labelKey).withStyle(style -> style.withColor(color));
        // Colour is set only on the inner label, so the brackets keep the default style while the
        // outer style adds the click and hover events.
        return ComponentUtils.wrapInSquareBrackets(label).withStyle(style -> style
                .withClickEvent(new ClickEvent.RunCommand(command))
                .withHoverEvent(new HoverEvent.ShowText(Component.translatable(hoverKey)))
        );
    }
}
