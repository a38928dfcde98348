// Stand-in for Minecraft (stubs/): written from the mod's calls, plain but working; not the real game.
package net.minecraft.commands;

/** What command arguments may look up while commands are built. */
public interface CommandBuildContext {
}
