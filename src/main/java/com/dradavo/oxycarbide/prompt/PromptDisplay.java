package com.dradavo.oxycarbide.prompt;

import com.dradavo.oxycarbide.text.Translations;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.server.level.ServerPlayer;

/** Sends one-off messages through the receiver's preferred feedback surface. */
public final class PromptDisplay {
    /**
     * Per-thread flag, so forcedChat reports a forced send only to code running on the same thread
     * inside sendToChat.
     */
    private static final ThreadLocal<Boolean> FORCE_CHAT = ThreadLocal.withInitial(() -> Boolean.FALSE);

    private PromptDisplay() {
    }

    /** Shows a component in the action bar, returning false when no connection exists. */
    public static boolean showActionBar(ServerPlayer player, Component message) {
        if (player.connection == null) {
            return false;
        }
        player.connection.send(new ClientboundSetActionBarTextPacket(localize(player, message)));
        return true;
    }

    /** Sends to the action bar when the receiver prefers it, otherwise to chat. */
    public static void send(ServerPlayer player, Component message) {
        Component localized = localize(player, message);
        // Chat is the fallback both for players who prefer dialog and when the action bar cannot
        // be sent because there is no connection.
        if (!PromptModes.get().isActionBar(player.getUUID()) || !showActionBar(player, localized)) {
            player.sendSystemMessage(localized);
        }
    }

    /** Sends directly to chat, marking the send as forced while it runs. */
    public static void sendToChat(ServerPlayer player, Component message) {
        // Restoring the previous value in finally keeps nested calls correct and clears the flag
        // even if sending throws.
        boolean previous = FORCE_CHAT.get();
        FORCE_CHAT.set(true);
        try {
            player.sendSystemMessage(localize(player, message));
        } finally {
            FORCE_CHAT.set(previous);
        }
    }

    /**
     * True only while sendToChat is running on this thread.
     */
    public static boolean forcedChat() {
        return FORCE_CHAT.get();
    }

    private static Component localize(ServerPlayer player, Component message) {
        return Translations.resolveFor(player, message);
    }
}
