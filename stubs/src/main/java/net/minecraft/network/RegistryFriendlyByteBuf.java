// Stand-in for Minecraft (stubs/): written from the mod's calls, plain but working; not the real game.
package net.minecraft.network;

/** The body of one packet; the mod's payload writes nothing into it. */
public class RegistryFriendlyByteBuf {
}
