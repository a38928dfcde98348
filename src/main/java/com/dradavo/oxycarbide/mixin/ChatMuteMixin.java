/*
 * Stops chat from muted players at the start of the server's chat handling. When the mute feature
 * is enabled and the sender has an active mute, the player is told how long the mute lasts and the
 * rest of the handler is skipped.
 */
package com.dradavo.oxycarbide.mixin;

import com.dradavo.oxycarbide.config.OxycarbideConfig;
import com.dradavo.oxycarbide.mute.MuteManager;
import com.dradavo.oxycarbide.mute.MuteTexts;

import net.minecraft.network.protocol.game.ServerboundChatPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Blocks chat from a player who has an active {@link MuteManager mute}.
 *
 * <p>Injecting into {@link ServerGamePacketListenerImpl#handleChat} stops the
 * message before the server broadcasts it, so no other player ever sees it.
 */
@Mixin(ServerGamePacketListenerImpl.class)
public abstract class ChatMuteMixin {

    @Inject(method = "handleChat", at = @At("HEAD"), cancellable = true)
    private void oxycarbide$blockMutedChat(final ServerboundChatPacket packet, final CallbackInfo callback) {
        if (!OxycarbideConfig.get().isMuteEnabled()) {
            return;
        }

        // The double cast is needed because the mixin class is not typed as the listener, but at
        // runtime this is the listener instance.
        final ServerGamePacketListenerImpl self = (ServerGamePacketListenerImpl) (Object) this;
        final ServerPlayer player = self.getPlayer();

        if (player == null) {
            return;
        }

        final MuteManager manager = MuteManager.get();

        // isMuted also deletes an expired entry, so a mute that has just run out lets the message
        // through.
        if (!manager.isMuted(player.getUUID())) {
            return;
        }

        // Timed mutes round up to whole seconds: 1500 ms left gives (1500 + 999) / 1000 = 2.
        final long remaining = manager.remainingSeconds(player.getUUID());

        // Only a permanent mute yields a negative value (-1), so it gets the message without a
        // number.
        if (remaining < 0) {
            player.sendSystemMessage(MuteTexts.component("blocked_permanent"));
        } else {
            player.sendSystemMessage(MuteTexts.component("blocked", remaining));
        }

        // Cancelling at HEAD skips the rest of handleChat, so the message is never broadcast.
        callback.cancel();
    }
}
