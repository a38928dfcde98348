// Stand-in for Minecraft (stubs/): written from the mod's calls, plain but working; not the real game.
package net.minecraft.world.level.biome;

import net.minecraft.resources.Identifier;

/** A biome; the flat stand-in world is plains everywhere. */
public final class Biome {
    private final Identifier id;

    public Biome(Identifier id) {
        this.id = id;
    }

    public Identifier id() {
        return id;
    }
}
