package com.dradavo.oxycarbide.util;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/** Decides who may run the admin-only commands. */
public final class Admins {
    private Admins() {
    }

    /**
     * A source without a player, such as the console, is always an admin. A player is one when the
     * server's player list has it as operator, the same test ClaimManager.isAdmin makes.
     */
    public static boolean isAdmin(CommandSourceStack source) {
        final ServerPlayer player = source.getPlayer();
        return player == null || source.getServer().getPlayerList().isOp(player.nameAndId());
    }
}
