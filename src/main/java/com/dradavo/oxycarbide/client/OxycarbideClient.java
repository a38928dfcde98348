package com.dradavo.oxycarbide.client;

import com.dradavo.oxycarbide.network.ClientReloadPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;

public final class OxycarbideClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		// Reload resource packs on the client thread when the server asks for it
		ClientPlayNetworking.registerGlobalReceiver(
			ClientReloadPayload.TYPE,
			(payload, context) -> {
				Minecraft client = context.client();
				// The payload's contents are never read. Receiving this type alone queues a full
				// resource-pack reload.
				client.execute(client::reloadResourcePacks);
			});
	}
}
