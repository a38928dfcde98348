// Stand-in for Minecraft (stubs/): written from the mod's calls, plain but working; not the real game.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelData;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Set<ChunkPos> forced = new LinkedHashSet<>();
    private final LevelData.RespawnData respawn = new LevelData.RespawnData(new BlockPos(0, 64, 0), 0f, 0f);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public LevelData.RespawnData getRespawnData() {
        return respawn;
    }

    /** Returns true when the forced state changed. A forced chunk is loaded at once. */
    public boolean setChunkForced(int x, int z, boolean forced) {
        ChunkPos pos = new ChunkPos(x, z);
        if (forced) {
            getChunk(x, z);
            return this.forced.add(pos);
        }
        return this.forced.remove(pos);
    }

    public Set<ChunkPos> getForcedChunks() {
        return new LinkedHashSet<>(forced);
    }
}
