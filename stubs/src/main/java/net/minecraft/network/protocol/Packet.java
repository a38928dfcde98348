// Stand-in for Minecraft (stubs/): written from the mod's calls, plain but working; not the real game.
package net.minecraft.network.protocol;

/** A message between server and client. */
public interface Packet<T> {
}
