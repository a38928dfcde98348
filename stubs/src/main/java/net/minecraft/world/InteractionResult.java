// Stand-in for Minecraft (stubs/): written from the mod's calls, plain but working; not the real game.
package net.minecraft.world;

/** PASS lets the next handler and the game go on; SUCCESS and FAIL end the interaction. */
public enum InteractionResult {
    SUCCESS, FAIL, PASS
}
