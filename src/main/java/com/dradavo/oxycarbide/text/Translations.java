package com.dradavo.oxycarbide.text;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;

/**
 * Renders a message that still carries Oxycarbide placeholders in a recipient's language.
 *
 * <p>Each {@link TranslatableContents} placeholder whose key starts with
 * {@link JsonTexts#PREFIX} is replaced by a component built for the given language
 * (see {@link JsonTexts#resolve}), preserving the placeholder's style and its
 * appended siblings. Other parts of the message are kept as they are.
 */
public final class Translations {

    private Translations() {
    }

    /** Rewrites every Oxycarbide placeholder in {@code message} for the given player's client language. */
    public static Component resolveFor(ServerPlayer player, Component message) {
        if (message == null) return null;
        return resolve(message, Languages.of(player));
    }

    /** Rewrites placeholders in the server-default language. */
    public static Component resolveDefault(Component message) {
        if (message == null) return null;
        return resolve(message, Languages.defaultLanguage());
    }

    public static Component resolve(Component message, String language) {
        // A null language leaves the message untouched rather than guessing one.
        if (message == null || language == null) return message;
        // Never reallocate the tree for the common case of no placeholder anywhere inside.
        if (!hasPlaceholder(message)) return message;
        return walk(message, language);
    }

    /**
     * Only siblings are searched. A placeholder reachable only through another component's
     * arguments or hover text is not found.
     */
    private static boolean hasPlaceholder(Component component) {
        if (isPlaceholder(component)) return true;
        for (Component sibling : component.getSiblings()) {
            if (hasPlaceholder(sibling)) return true;
        }
        return false;
    }

    private static boolean isPlaceholder(Component component) {
        return component.getContents() instanceof TranslatableContents contents
                && contents.getKey().startsWith(JsonTexts.PREFIX);
    }

    private static Component walk(Component component, String language) {
        if (isPlaceholder(component)) {
            Component replacement = JsonTexts.resolve((TranslatableContents) component.getContents(), language);
            // Null when the id is not registered or the key has no second dot. The original is
            // then kept, but its siblings are still walked.
            if (replacement != null) {
                // Keep this placeholder's look and its appended children, but in the recipient's language.
                MutableComponent result = replacement.copy();
                // The root of a formatted replacement is unstyled, so this only lays the
                // placeholder's style over it. The inner argument styles stay.
                result.setStyle(component.getStyle());
                for (Component sibling : component.getSiblings()) {
                    result.append(walk(sibling, language));
                }
                return result;
            }
        }
        // Leaves are returned as the same instance.
        if (component.getSiblings().isEmpty()) return component;

        // Rebuild only to descend into the subtree.
        MutableComponent result = MutableComponent.create(component.getContents());
        result.setStyle(component.getStyle());
        for (Component sibling : component.getSiblings()) {
            result.append(walk(sibling, language));
        }
        return result;
    }
}
