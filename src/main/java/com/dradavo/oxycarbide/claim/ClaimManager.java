/*
 * Keeps chunk claims in memory, keyed by dimension and chunk coordinates, and stores them as JSON
 * in the world folder. load runs at server start: it reads the file and forces loading again for
 * chunks flagged force-loaded. Each change made through claim, remove or setForceLoaded rewrites
 * the whole file at once. isAllowed decides access for blocked, which interaction listeners call,
 * and for tick, which each server tick pushes refused players out of grounded claims to their last
 * position seen outside. Per-player positions and warning ticks are kept only in memory, and load
 * and clear drop them.
 */
package com.dradavo.oxycarbide.claim;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dradavo.oxycarbide.Oxycarbide;
import com.dradavo.oxycarbide.config.OxycarbideConfig;
import com.dradavo.oxycarbide.util.Teleporter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

@SuppressWarnings("null")
public final class ClaimManager {

    private static final ClaimManager INSTANCE = new ClaimManager();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The type token carries the generic Map<String, Claim> type, so Gson reads each value as a
     * Claim and not as a plain map.
     */
    private static final Type FILE_TYPE = new TypeToken<Map<String, Claim>>() { }.getType();
    private static final String FILE_NAME = "oxycarbide_claims.json";

    /**
     * At twenty ticks per second, this allows one claim warning per second to each player.
     */
    private static final int WARN_INTERVAL_TICKS = 20;

    /**
     * Keyed by chunkKey. Insertion order is kept, so the file and all() list claims in the order
     * they were loaded or made.
     */
    private final Map<String, Claim> claims = new LinkedHashMap<>();
    /**
     * Last position of each player seen outside any grounded claim that refuses them; tick sends
     * them back there.
     */
    private final Map<UUID, Position> lastPositions = new HashMap<>();
    private final Map<UUID, Integer> lastWarnTick = new HashMap<>();
    /**
     * Null before load and after a failed read; save does nothing while it is null.
     */
    private Path file;

    private ClaimManager() {
    }

    public static ClaimManager get() {
        return INSTANCE;
    }

    /**
     * The per-player maps are emptied too, so nothing carries over from an earlier world. If the
     * file is absent, the path stays set and the first save creates the file.
     */
    public void load(MinecraftServer server) {
        claims.clear();
        lastPositions.clear();
        lastWarnTick.clear();
        this.file = server.getWorldPath(LevelResource.ROOT).resolve(FILE_NAME);
        if (!Files.exists(file)) {
            return;
        }
        try {
            Map<String, Claim> loaded = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), FILE_TYPE);
            // Gson returns null for an empty file, which leaves the map empty.
            if (loaded != null) {
                claims.putAll(loaded);
            }
        } catch (IOException | JsonSyntaxException e) {
            Oxycarbide.LOGGER.warn("Failed to read claims from {}", file, e);
            // Without a path save() writes nothing, so the unread file is not replaced.
            file = null;
        }
        restore(server);
    }

    public void save() {
        if (file == null) {
            return;
        }
        try {
            // Any write error is only logged, so the change stays in memory until a later save
            // succeeds.
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(claims, FILE_TYPE), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Oxycarbide.LOGGER.warn("Failed to write claims to {}", file, e);
        }
    }

    // Key format: "<dimension>|<chunkX>|<chunkZ>"
    public static String chunkKey(ServerLevel level, BlockPos pos) {
        // Shifting right by 4 floors a block coordinate to its chunk, negatives included: 31 gives
        // 1, -1 gives -1 and -17 gives -2. So a block at x 31, z -1 in the overworld keys as
        // minecraft:overworld|1|-1.
        return level.dimension().identifier() + "|" + (pos.getX() >> 4) + "|" + (pos.getZ() >> 4);
    }

    public Claim claimAt(ServerLevel level, BlockPos pos) {
        return claims.get(chunkKey(level, pos));
    }

    public Claim claimAt(Level level, BlockPos pos) {
        // A level that is not a ServerLevel, such as a client level, has no claims and gives null.
        return level instanceof ServerLevel serverLevel ? claimAt(serverLevel, pos) : null;
    }

    /**
     * Returns false without change when the chunk is already claimed, even by the same player;
     * otherwise the player becomes owner and the map is saved at once.
     */
    public boolean claim(ServerLevel level, BlockPos pos, ServerPlayer player) {
        String key = chunkKey(level, pos);
        if (claims.containsKey(key)) {
            return false;
        }
        Claim claim = new Claim();
        claim.owner = player.getUUID().toString();
        claim.ownerName = player.getScoreboardName();
        claims.put(key, claim);
        save();
        return true;
    }

    public Claim remove(ServerLevel level, BlockPos pos) {
        Claim claim = claims.remove(chunkKey(level, pos));
        if (claim != null) {
            // The chunk is released before the claim goes, because once the claim is gone nothing
            // is flagged for restore to force again.
            if (claim.forceLoaded) {
                level.setChunkForced(pos.getX() >> 4, pos.getZ() >> 4, false);
            }
            save();
        }
        return claim;
    }

    /**
     * Sets the flag and the chunk state together and saves; pos may be any block inside the
     * claim's chunk.
     */
    public void setForceLoaded(Claim claim, ServerLevel level, BlockPos pos, boolean loaded) {
        claim.forceLoaded = loaded;
        level.setChunkForced(pos.getX() >> 4, pos.getZ() >> 4, loaded);
        save();
    }

    public void restore(MinecraftServer server) {
        for (Map.Entry<String, Claim> entry : claims.entrySet()) {
            Claim claim = entry.getValue();
            if (!claim.forceLoaded) {
                continue;
            }
            // split takes a regex, so the bar is escaped. The dimension part holds a colon but no
            // bar, so a valid key gives three parts.
            String[] parts = entry.getKey().split("\\|");
            if (parts.length != 3) {
                continue;
            }
            ServerLevel level = Teleporter.findLevel(server, parts[0]);
            // Claims in a dimension the server cannot find are skipped and keep their flag.
            if (level == null) {
                continue;
            }
            try {
                level.setChunkForced(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), true);
            } catch (NumberFormatException e) {
                Oxycarbide.LOGGER.warn("Skipping invalid claim key {}", entry.getKey());
            }
        }
    }

    public int countForceLoaded(UUID owner) {
        String id = owner.toString();
        int count = 0;
        for (Claim claim : claims.values()) {
            if (id.equals(claim.owner) && claim.forceLoaded) {
                count++;
            }
        }
        return count;
    }

    public int countOwnedBy(UUID owner) {
        String id = owner.toString();
        int count = 0;
        for (Claim claim : claims.values()) {
            if (id.equals(claim.owner)) {
                count++;
            }
        }
        return count;
    }

    public List<Claim> all() {
        // A copy, so callers cannot add or drop claims; the Claim objects are shared, so edits to
        // them change the stored claims.
        return new ArrayList<>(claims.values());
    }

    /**
     * Checks run in order: operator or public claim, then owner, then whitelisted UUID, then team,
     * but team only when the claim is open to its team.
     */
    public boolean isAllowed(Claim claim, ServerPlayer player) {
        if (isAdmin(player) || claim.publicOpen) {
            return true;
        }
        String id = player.getUUID().toString();
        if (claim.owner.equals(id)) {
            return true;
        }
        // whitelist is checked for null, since loaded JSON can set it so.
        if (claim.whitelist != null && claim.whitelist.containsKey(id)) {
            return true;
        }
        return claim.openToTeam && sameTeam(player, claim.ownerName);
    }

    public boolean isAdmin(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        return server != null && server.getPlayerList().isOp(player.nameAndId());
    }

    /**
     * The owner's team is found by the name stored when the chunk was claimed. A player on no team
     * never matches, even when the owner has no team either.
     */
    private boolean sameTeam(ServerPlayer player, String ownerName) {
        Scoreboard scoreboard = player.level().getScoreboard();
        PlayerTeam ownTeam = player.getTeam();
        PlayerTeam ownerTeam = scoreboard.getPlayersTeam(ownerName);
        return ownTeam != null && ownTeam == ownerTeam;
    }

    /**
     * Unclaimed positions are never blocked; a refusal also sends the rate-limited protected
     * message.
     */
    public boolean blocked(ServerPlayer player, ServerLevel level, BlockPos pos) {
        Claim claim = claimAt(level, pos);
        if (claim != null && !isAllowed(claim, player)) {
            warn(player, ClaimTexts.component("protected", claim.ownerName));
            return true;
        }
        return false;
    }

    public void tick(MinecraftServer server) {
        // With claims disabled, nothing is checked and no positions are recorded.
        if (!OxycarbideConfig.get().isClaimEnabled()) {
            return;
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.isSpectator()) {
                continue;
            }
            ServerLevel level = player.level();
            Claim claim = claimAt(level, player.blockPosition());
            // For example, a player recorded at x 15.5 in chunk 0 who steps to x 16.2, in a
            // grounded chunk 1 they may not enter, is sent back to x 15.5 on the next tick, facing
            // the same way.
            if (claim != null && claim.grounded && !isAllowed(claim, player)) {
                // Push the player back to the last position seen outside the grounded claim
                Position last = lastPositions.get(player.getUUID());
                if (last != null && last.level() == level) {
                    // The position is not recorded again here; the next tick finds the player
                    // outside the claim and records it then.
                    player.connection.teleport(last.x(), last.y(), last.z(), player.getYRot(), player.getXRot());
                    warn(player, ClaimTexts.component("grounded", claim.ownerName));
                } else {
                    // No spot outside the claim is known in this level. A spot inside would trap the
                    // player, so none is kept until the player is seen outside.
                    lastPositions.remove(player.getUUID());
                }
            } else {
                // Recorded whenever the player stands in an unclaimed chunk, in a claim that is
                // not grounded or in one they may enter.
                lastPositions.put(player.getUUID(), new Position(level, player.getX(), player.getY(), player.getZ()));
            }
        }
    }

    /**
     * Rate-limited by the player's own tickCount. For example, if the last warning was at 100, a
     * warning at 115 is dropped and one at 120 is sent. A count that started again, after a respawn
     * or rejoin, sends at once.
     */
    private void warn(ServerPlayer player, Component message) {
        int now = player.tickCount;
        Integer last = lastWarnTick.get(player.getUUID());
        if (last != null && now >= last && now - last < WARN_INTERVAL_TICKS) {
            return;
        }
        lastWarnTick.put(player.getUUID(), now);
        player.sendSystemMessage(message);
    }

    public void clear() {
        claims.clear();
        lastPositions.clear();
        lastWarnTick.clear();
    }

    /**
     * tick compares the level by reference, so a position stored in another dimension is never
     * used.
     */
    private record Position(ServerLevel level, double x, double y, double z) {
    }
}
