package com.dradavo.oxycarbide.util;

import com.dradavo.oxycarbide.travel.BackPoints;

import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Moves players between places, across dimensions too. */
public final class Teleporter {
    private Teleporter() {
    }

    /** The loaded level whose identifier is the given dimension id, or null. */
    public static ServerLevel findLevel(MinecraftServer server, String dimension) {
        for (ServerLevel level : server.getAllLevels()) {
            if (level.dimension().identifier().toString().equals(dimension)) {
                return level;
            }
        }
        return null;
    }

    /** Remembers the player's current spot and facing as its back point, then moves it. */
    public static void teleport(ServerPlayer player, ServerLevel level, double x, double y, double z, float yaw,
                                float pitch) {
        BackPoints.remember(player, player.level(), player.getX(), player.getY(), player.getZ(),
                player.getYRot(), player.getXRot());
        player.teleportTo(level, x, y, z, Set.of(), yaw, pitch, true);
    }
}
