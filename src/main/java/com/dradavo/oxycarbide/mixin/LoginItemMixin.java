/*
 * Cancels an item-use packet at the start of its handler when the sending player is still locked
 * by the LoginManager, so the item's use never runs for that player.
 */
package com.dradavo.oxycarbide.mixin;

import com.dradavo.oxycarbide.login.LoginManager;

import net.minecraft.network.protocol.game.ServerboundUseItemPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Blocks item use from a player who is still locked by the {@link LoginManager}.
 */
@Mixin(ServerGamePacketListenerImpl.class)
public abstract class LoginItemMixin {

    @Inject(method = "handleUseItem", at = @At("HEAD"), cancellable = true)
    private void oxycarbide$blockUseItem(final ServerboundUseItemPacket packet, final CallbackInfo callback) {
        final ServerGamePacketListenerImpl self = (ServerGamePacketListenerImpl) (Object) this;
        final ServerPlayer player = self.getPlayer();

        // The null check keeps a listener without a player from reaching the lock lookup, and such
        // a packet is left to proceed.
        if (player != null && LoginManager.get().isLocked(player)) {
            callback.cancel();
        }
    }
}
