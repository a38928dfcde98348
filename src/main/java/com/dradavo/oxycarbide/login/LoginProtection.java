/*
 * Hooks four Fabric player interaction events (block use, entity use, block attack and entity
 * attack) to one check against LoginManager. While a player is locked, each of these actions
 * returns FAIL, which cancels it. Otherwise PASS lets the event continue to other listeners and
 * the normal handling.
 */
package com.dradavo.oxycarbide.login;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;

/**
 * Cancels block and entity use and attacks for a player whose login session is still locked. Item
 * use is blocked by LoginItemMixin.
 */
public final class LoginProtection {

    private LoginProtection() {
    }

    public static void register() {
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> result(player));
        UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> result(player));
        AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) -> result(player));
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> result(player));
    }

    /**
     * Unlocked players get PASS rather than SUCCESS, so this listener never consumes their normal
     * interactions.
     */
    private static InteractionResult result(Player player) {
        return LoginManager.get().isLocked(player) ? InteractionResult.FAIL : InteractionResult.PASS;
    }
}
