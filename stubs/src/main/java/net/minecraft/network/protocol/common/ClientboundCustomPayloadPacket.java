// Stand-in for Minecraft (stubs/): written from the mod's calls, plain but working; not the real game.
package net.minecraft.network.protocol.common;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** A mod payload on its way to the client, already encoded with its registered codec. */
public record ClientboundCustomPayloadPacket(CustomPacketPayload.Type<?> type, RegistryFriendlyByteBuf body)
        implements Packet<Object> {
}
