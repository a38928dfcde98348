// Stand-in for Minecraft (stubs/): written from the mod's calls, plain but working; not the real game.
package net.minecraft.server.network;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ServerboundChatPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** One player's connection: packets from the client are handled here, packets to it are sent from here. */
public class ServerGamePacketListenerImpl {
    private final MinecraftServer server;
    public final ServerPlayer player;
    /** Where packets for the client go, other than the action bar the console shows; null for none. */
    private final Consumer<Packet<?>> client;
    private boolean connected = true;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player, Consumer<Packet<?>> client) {
        this.server = server;
        this.player = player;
        this.client = client;
        player.connection = this;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public void send(Packet<?> packet) {
        if (packet instanceof ClientboundSetActionBarTextPacket actionBar) {
            server.print("[" + player.getScoreboardName() + " actionbar] " + actionBar.text().getString());
        } else if (client != null) {
            client.accept(packet);
        }
    }

    public void teleport(double x, double y, double z, float yaw, float pitch) {
        player.setPos(x, y, z);
        player.setRot(yaw, pitch);
    }

    public void disconnect(Component reason) {
        server.print("[" + player.getScoreboardName() + " kicked] " + reason.getString());
        onDisconnect();
    }

    /** The connection is gone: Fabric's DISCONNECT fires, then the player leaves the world. */
    public void onDisconnect() {
        if (!connected) {
            return;
        }
        connected = false;
        player.closeContainer();
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(this, server);
        server.getPlayerList().remove(player);
        player.level().removeEntity(player);
    }

    /** A chat line goes to every player as {@code <display name> text}. */
    public void handleChat(ServerboundChatPacket packet) {
        server.getPlayerList().broadcastChatMessage(
                Component.literal("<").append(player.getDisplayName()).append("> " + packet.message()));
    }

    /** Using the held item; the stand-in world shows the use and nothing more. */
    public void handleUseItem(ServerboundUseItemPacket packet) {
        ItemStack stack = player.getItemInHand(packet.hand());
        if (!stack.isEmpty()) {
            server.print("[" + player.getScoreboardName() + " uses] " + BuiltInRegistries.ITEM.getKey(stack.getItem()));
        }
    }
}
