// Stand-in for Minecraft (stubs/): written from the mod's calls, plain but working; not the real game.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.scores.Scoreboard;

/**
 * A flat world: bedrock at y = -64, stone up to 59, dirt to 62, grass at 63 and air above, plains everywhere.
 * Changed blocks are kept on top of that.
 */
public abstract class Level {
    public static final Identifier DIMENSION_REGISTRY = Identifier.withDefaultNamespace("dimension");
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");
    private static final Holder<Biome> PLAINS = Holder.direct(new Biome(Identifier.withDefaultNamespace("plains")), Set.of());

    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> changed = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<ChunkPos, LevelChunk> chunks = new HashMap<>();
    private final RandomSource random = RandomSource.create();
    private final WorldBorder border = new WorldBorder();

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public static ResourceKey<Level> key(String path) {
        return ResourceKey.create(DIMENSION_REGISTRY, Identifier.withDefaultNamespace(path));
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean isClientSide() {
        // Always false here; a client level answers true in the game.
        return false;
    }

    public abstract MinecraftServer getServer();

    public Scoreboard getScoreboard() {
        return getServer().getScoreboard();
    }

    public RandomSource getRandom() {
        return random;
    }

    public WorldBorder getWorldBorder() {
        return border;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = changed.get(pos);
        if (state != null) {
            return state;
        }
        int y = pos.getY();
        if (y < -64 || y > 63) {
            return BlockState.AIR;
        }
        return y == -64 ? BlockState.BEDROCK : y < 60 ? BlockState.STONE : y < 63 ? BlockState.DIRT : BlockState.GRASS_BLOCK;
    }

    public void setBlockAndUpdate(BlockPos pos, BlockState state) {
        // Only records the state; the game also notifies neighbours and clients and returns
        // whether the block changed.
        changed.put(pos, state);
    }

    /** The first y above the highest non-air block of the column. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored; in the game each type treats different blocks as the
        // surface.
        int top = 64;
        for (BlockPos pos : changed.keySet()) {
            top = Math.max(top, pos.getY() + 1);
        }
        for (int y = top; y > -64; y--) {
            if (!getBlockState(new BlockPos(x, y - 1, z)).isAir()) {
                return y;
            }
        }
        return -64;
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return PLAINS;
    }

    public LevelChunk getChunk(int x, int z) {
        return chunks.computeIfAbsent(new ChunkPos(x, z), LevelChunk::new);
    }

    public Iterable<Entity> getAllEntities() {
        return new ArrayList<>(entities);
    }

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        // Always true here; the game can refuse an entity and answer false.
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }
}
