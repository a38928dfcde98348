package com.dradavo.oxycarbide.mixin;

import com.dradavo.oxycarbide.prompt.PromptDisplay;
import com.dradavo.oxycarbide.prompt.PromptModes;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts {@link ServerPlayer#sendSystemMessage(Component)}.
 *
 * <p>When a player has switched to the action-bar prompt mode, non-blank
 * system messages are shown on the action bar instead of the chat feed.
 */
@Mixin(ServerPlayer.class)
public abstract class PromptModeMixin {

    /**
     * Only the single-Component overload is hooked. Forced and blank messages leave before any
     * per-player lookup.
     */
    @Inject(method = "sendSystemMessage(Lnet/minecraft/network/chat/Component;)V",
            at = @At("HEAD"), cancellable = true)
    private void oxycarbide$promptAsActionBar(final Component message, final CallbackInfo callback) {
        // Messages forced into chat, and empty ones, pass through untouched.
        if (PromptDisplay.forcedChat() || message == null || message.getString().isBlank()) {
            return;
        }

        final ServerPlayer player = (ServerPlayer) (Object) this;

        if (!PromptModes.get().isActionBar(player.getUUID())) {
            return;
        }

        // If the action bar does not take the message, the callback stays live and the message
        // falls back to chat.
        if (PromptDisplay.showActionBar(player, message)) {
            callback.cancel();
        }
    }
}
