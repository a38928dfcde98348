// Stand-in for Minecraft (stubs/): written from the mod's calls, plain but working; not the real game.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;

/** The bytes of one packet body. */
public class RegistryFriendlyByteBuf {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public RegistryFriendlyByteBuf writeByte(int value) {
        bytes.write(value);
        return this;
    }

    public int readableBytes() {
        return bytes.size();
    }
}
