package com.dradavo.oxycarbide.mixin;

import com.dradavo.oxycarbide.text.Translations;

import java.util.function.Supplier;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Resolves command feedback that is not sent to a player.
 *
 * <p>When the command source has no player (for example the console), this
 * mixin substitutes the default-language text for the feedback message;
 * player-bound messages pass through untouched.
 */
@Mixin(CommandSourceStack.class)
public abstract class CommandSourceLanguageMixin {

    /**
     * Only a source without a player, such as the console, has its failure text replaced by the
     * default-language resolution.
     */
    @ModifyVariable(method = "sendFailure(Lnet/minecraft/network/chat/Component;)V", at = @At("HEAD"),
            argsOnly = true)
    private Component oxycarbide$localizeFailure(final Component message) {
        final CommandSourceStack source = (CommandSourceStack) (Object) this;

        return source.getPlayer() == null ? Translations.resolveDefault(message) : message;
    }

    /**
     * Player-bound suppliers are returned unchanged. The caller's supplier is only called inside
     * the wrapper, never here.
     */
    @ModifyVariable(method = "sendSuccess(Ljava/util/function/Supplier;Z)V", at = @At("HEAD"), argsOnly = true)
    private Supplier<Component> oxycarbide$localizeSuccess(final Supplier<Component> message) {
        final CommandSourceStack source = (CommandSourceStack) (Object) this;

        if (source.getPlayer() != null) {
            return message;
        }

        // Defer resolution until the message is actually requested.
        return () -> Translations.resolveDefault(message.get());
    }
}
