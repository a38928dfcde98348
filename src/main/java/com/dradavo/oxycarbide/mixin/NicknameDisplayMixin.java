package com.dradavo.oxycarbide.mixin;

import com.dradavo.oxycarbide.config.OxycarbideConfig;
import com.dradavo.oxycarbide.nickname.NicknameManager;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Shows a player's {@link NicknameManager nickname} wherever the game asks for its display name,
 * chat included.
 */
@Mixin(Player.class)
public abstract class NicknameDisplayMixin {

    /**
     * With the nickname system off, or for a player without a nickname, the game's own display
     * name is kept. Stored nicknames stay in the manager either way.
     */
    @Inject(method = "getDisplayName()Lnet/minecraft/network/chat/Component;", at = @At("HEAD"), cancellable = true)
    private void oxycarbide$nickname(final CallbackInfoReturnable<Component> callback) {
        if (!OxycarbideConfig.get().isNicknameEnabled()) {
            return;
        }

        final Component nickname = NicknameManager.get().displayName((Player) (Object) this);

        if (nickname != null) {
            callback.setReturnValue(nickname);
        }
    }
}
