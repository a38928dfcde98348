// Stand-in for Fabric (stubs/): written from the mod's calls, plain but working; not the real Fabric.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/** The stand-in client's receivers; players who joined with the mod are served by this one client. */
public final class ClientPlayNetworking {
    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    private static final Set<UUID> CLIENTS = new HashSet<>();

    private ClientPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
                                                                                 PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    public static boolean canReceive(CustomPacketPayload.Type<?> type) {
        return RECEIVERS.containsKey(type);
    }

    /** Host side: the player plays on the modded client, or (false) on one without the mod. */
    public static void connect(ServerPlayer player, boolean modded) {
        if (modded) {
            CLIENTS.add(player.getUUID());
        } else {
            CLIENTS.remove(player.getUUID());
        }
    }

    public static boolean hasClient(ServerPlayer player) {
        return CLIENTS.contains(player.getUUID());
    }

    /** Forgets receivers and clients, as a fresh game start has none. */
    public static void reset() {
        RECEIVERS.clear();
        CLIENTS.clear();
    }

    /** The client receives a packet: the payload is decoded with its codec and handed to the receiver. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void receive(ServerPlayer player, ClientboundCustomPayloadPacket packet) {
        PlayPayloadHandler handler = RECEIVERS.get(packet.type());
        if (handler == null || !hasClient(player)) {
            return;
        }
        CustomPacketPayload payload = (CustomPacketPayload) PayloadTypeRegistry.clientboundPlay()
                .codec((CustomPacketPayload.Type) packet.type()).decode(packet.body());
        handler.receive(payload, new Context(Minecraft.getInstance()));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(Minecraft client) {
    }
}
