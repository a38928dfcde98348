// Stand-in for Minecraft (stubs/): written from the mod's calls, plain but working; not the real game.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;

public interface LevelData {
    /** Where players spawn and how they face. */
    record RespawnData(BlockPos pos, float yaw, float pitch) {
    }
}
