// Stand-in for Minecraft (stubs/): written from the mod's calls, plain but working; not the real game.
package net.minecraft.util;

/** Whether the client predicts an action or only the server performs it. */
public enum Prediction {
    SERVER_ONLY
}
