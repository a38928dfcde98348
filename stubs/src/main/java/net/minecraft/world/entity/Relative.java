// Stand-in for Minecraft (stubs/): written from the mod's calls, plain but working; not the real game.
package net.minecraft.world.entity;

/** Teleport components taken relative to the current position instead of absolute. */
public enum Relative {
    X, Y, Z, Y_ROT, X_ROT
}
