/*
 * Defines an empty custom payload whose type id marks the packet as a client reload request; its
 * codec writes nothing and reads back a fresh instance.
 */
package com.dradavo.oxycarbide.network;

import com.dradavo.oxycarbide.Oxycarbide;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Payload asking the client to reload; it carries no data. */
public record ClientReloadPayload() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ClientReloadPayload> TYPE =
            new CustomPacketPayload.Type<>(Oxycarbide.id("client_reload"));

    /**
     * The encoder writes no bytes and the decoder reads none, so the packet body is empty.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ClientReloadPayload> CODEC =
            StreamCodec.of(
                    (buffer, payload) -> {
                    },
                    buffer -> new ClientReloadPayload()
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        // Every instance returns the same shared TYPE.
        return TYPE;
    }
}
