// Stand-in for Minecraft (stubs/): written from the mod's calls, plain but working; not the real game.
package net.minecraft.world.level.border;

public final class WorldBorder {
    private final double size = 59_999_968;
    private final double centerX = 0;
    private final double centerZ = 0;

    public double getSize() {
        return size;
    }

    public double getCenterX() {
        return centerX;
    }

    public double getCenterZ() {
        return centerZ;
    }
}
