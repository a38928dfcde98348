/*
 * Finds a random landing spot in two stateless steps that take their randomness from the caller.
 * pickChunk chooses a point in a ring around an origin, keeps it only if it lies at least 32
 * blocks inside the world border, and returns its chunk. findSafeSpot loads that chunk and checks
 * up to eight random columns at their surface height for standing room on solid, dry, non-ocean
 * ground.
 */
package com.dradavo.oxycarbide.travel;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;

/** 通过在随机区块内抽样，找到一个安全的传送点。 */
public final class RandomTeleport {

  /** 在区块内抽样的列数。 */
  private static final int COLUMNS_PER_CHUNK = 8;

  private RandomTeleport() {}

  /**
   * 随机选取一个点，其与 {@code (originX, originZ)} 的距离位于 {@code [minRadius, maxRadius]} 范围内，
   * 且距世界边界至少 32 格，返回该点所在的区块。
   *
   * @return 所选区块，若 16 次尝试均未找到则返回 {@code null}
   */
  public static ChunkPos pickChunk(
      ServerLevel level,
      double originX,
      double originZ,
      int minRadius,
      int maxRadius,
      RandomSource random) {
    WorldBorder border = level.getWorldBorder();
    for (int i = 0; i < 16; i++) {
      double angle = random.nextDouble() * Math.PI * 2.0;
      // Distance is linear in [minRadius, maxRadius); for example, min 1000, max 2000 and a draw
      // of 0.5 give 1500 blocks.
      double distance = minRadius + random.nextDouble() * (maxRadius - minRadius);
      int x = Mth.floor(originX + Math.cos(angle) * distance);
      int z = Mth.floor(originZ + Math.sin(angle) * distance);
      if (insideBorder(border, x, z)) {
        // The arithmetic shift gives the chunk coordinate and also floors negative values: block x
        // -1 falls in chunk -1, and block 17 falls in chunk 1.
        return new ChunkPos(x >> 4, z >> 4);
      }
    }
    return null;
  }

  /** 在 {@code chunk} 内部找到一个安全落点，若抽样的列均不安全则返回 {@code null}。 */
  public static BlockPos findSafeSpot(ServerLevel level, ChunkPos chunk, RandomSource random) {
    // 确保抽样的区块已经加载。
    int chunkX = chunk.getMinBlockX() >> 4;
    // Recomputed from the chunk's minimum block, so these equal the chunk's own coordinates;
    // getChunk loads or generates the chunk so the heightmap reads below see real terrain.
    int chunkZ = chunk.getMinBlockZ() >> 4;
    level.getChunk(chunkX, chunkZ);
    for (int i = 0; i < COLUMNS_PER_CHUNK; i++) {
      int x = chunk.getMinBlockX() + random.nextInt(16);
      int z = chunk.getMinBlockZ() + random.nextInt(16);
      // The heightmap value is the first block above the top motion-blocking non-leaf block, so
      // pos is where the player's feet would be.
      int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
      BlockPos pos = new BlockPos(x, y, z);
      if (isSafe(level, pos)) {
        return pos;
      }
    }
    return null;
  }

  private static boolean insideBorder(WorldBorder border, int x, int z) {
    // Measured from the block centre against a border shrunk by 32 on each side; for example, a
    // border of size 200 centred at 0 accepts x from -68.5 to 67.5.
    double halfSize = border.getSize() / 2.0 - 32.0;
    return Math.abs(x + 0.5 - border.getCenterX()) <= halfSize
        && Math.abs(z + 0.5 - border.getCenterZ()) <= halfSize;
  }

  private static boolean isSafe(ServerLevel level, BlockPos pos) {
    BlockPos ground = pos.below();
    BlockState below = level.getBlockState(ground);
    BlockState feet = level.getBlockState(pos);
    BlockState head = level.getBlockState(pos.above());
    // Both the feet block and the head block must be air.
    if (!(feet.isAir() && head.isAir())) {
      return false;
    }
    // The ground needs a sturdy top face and no fluid in it, which rules out waterlogged blocks.
    if (!below.isFaceSturdy(level, ground, Direction.UP) || !below.getFluidState().isEmpty()) {
      return false;
    }
    if (!feet.getFluidState().isEmpty() || !head.getFluidState().isEmpty()) {
      return false;
    }
    // Ocean biomes are rejected even when the column itself passes.
    return !level.getBiome(pos).is(BiomeTags.IS_OCEAN);
  }
}
