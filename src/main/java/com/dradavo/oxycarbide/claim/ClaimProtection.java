/*
 * Puts claim checks into Fabric's block-use and entity-use callbacks on the server. A refused use
 * returns FAIL, which cancels the interaction; otherwise PASS lets other handlers and vanilla
 * behaviour go on.
 */
package com.dradavo.oxycarbide.claim;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;

public final class ClaimProtection {

    private ClaimProtection() {
    }

    public static void register() {
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // Calls for a non-server player or level pass untouched, since claims are looked up
            // only on the server.
            if (!(player instanceof ServerPlayer serverPlayer) || !(world instanceof ServerLevel level)) {
                return InteractionResult.PASS;
            }
            return ClaimManager.get().blocked(serverPlayer, level, hitResult.getBlockPos())
                ? InteractionResult.FAIL : InteractionResult.PASS;
        });
        UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            if (!(player instanceof ServerPlayer serverPlayer) || !(world instanceof ServerLevel level)) {
                return InteractionResult.PASS;
            }
            // An entity is judged by the chunk it stands in.
            return ClaimManager.get().blocked(serverPlayer, level, entity.blockPosition())
                ? InteractionResult.FAIL : InteractionResult.PASS;
        });
    }
}
