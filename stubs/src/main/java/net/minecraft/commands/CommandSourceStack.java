// Stand-in for Minecraft (stubs/): written from the mod's calls, plain but working; not the real game.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Who runs a command: the console (no player) or a player. */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final ServerPlayer player;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, ServerPlayer player) {
        this.server = server;
        this.level = level;
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public String getTextName() {
        return player == null ? "Server" : player.getScoreboardName();
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        send(message.get());
    }

    public void sendFailure(Component message) {
        send(message);
    }

    private void send(Component message) {
        if (player == null) {
            server.print("[console] " + message.getString());
        } else {
            player.sendSystemMessage(message);
        }
    }
}
