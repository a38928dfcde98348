// Stand-in for Minecraft (stubs/): written from the mod's calls, plain but working; not the real game.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;

/** A block in the world: its id and whether it is air, solid or a fluid. */
public final class BlockState {
    public static final BlockState AIR = new BlockState("minecraft:air", false, false);
    public static final BlockState BEDROCK = new BlockState("minecraft:bedrock", true, false);
    public static final BlockState STONE = new BlockState("minecraft:stone", true, false);
    public static final BlockState DIRT = new BlockState("minecraft:dirt", true, false);
    public static final BlockState GRASS_BLOCK = new BlockState("minecraft:grass_block", true, false);
    public static final BlockState WATER = new BlockState("minecraft:water", false, true);

    private final String id;
    private final boolean solid;
    private final FluidState fluid;

    private BlockState(String id, boolean solid, boolean fluid) {
        this.id = id;
        this.solid = solid;
        this.fluid = new FluidState(fluid);
    }

    public String id() {
        return id;
    }

    public boolean isAir() {
        return this == AIR;
    }

    public boolean isFaceSturdy(Level level, BlockPos pos, Direction direction) {
        return solid;
    }

    public FluidState getFluidState() {
        return fluid;
    }
}
