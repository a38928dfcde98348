package com.dradavo.oxycarbide.mute;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dradavo.oxycarbide.Oxycarbide;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Persistent chat-mute store.
 *
 * <p>A mute is keyed by the player's UUID so it survives name changes, and is
 * persisted to {@value #FILE_NAME} in the world directory so it also survives a
 * server restart.
 *
 * <p>Each mute stores an absolute wall-clock expiry, so it keeps counting down
 * whether or not the player is online. Expiry is checked lazily on query, so
 * there is no per-tick iteration cost.
 */
public final class MuteManager {

    /**
     * One instance serves every world. load replaces its contents, so mutes from a previously
     * loaded world do not carry over.
     */
    private static final MuteManager INSTANCE = new MuteManager();

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Keys are UUID strings, so Gson writes them as plain JSON object keys.
     */
    private static final Type FILE_TYPE = new TypeToken<Map<String, MuteEntry>>() { }.getType();
    private static final String FILE_NAME = "oxycarbide_mutes.json";

    /** Mutes keyed by the player UUID string. */
    private final Map<String, MuteEntry> mutes = new LinkedHashMap<>();

    /**
     * Null until load runs; save does nothing before that.
     */
    private Path file;

    private MuteManager() {
    }

    public static MuteManager get() {
        return INSTANCE;
    }

    /** Loads the persisted mutes for the given server's current world. */
    public void load(final MinecraftServer server) {
        // Cleared first, so a missing or unreadable file leaves no mutes behind from an earlier
        // world.
        this.mutes.clear();
        this.file = server.getWorldPath(LevelResource.ROOT).resolve(FILE_NAME);

        if (!Files.exists(this.file)) {
            return;
        }

        try {
            final Map<String, MuteEntry> loaded =
                    GSON.fromJson(Files.readString(this.file, StandardCharsets.UTF_8), FILE_TYPE);

            // An empty file parses to null, which leaves the map empty.
            if (loaded != null) {
                this.mutes.putAll(loaded);
            }
        } catch (final IOException | JsonSyntaxException exception) {
            // A corrupt file is logged and skipped. Without a path save() writes nothing, so the
            // unread file is not replaced.
            Oxycarbide.LOGGER.warn("Failed to read mutes from {}", this.file, exception);
            this.file = null;
        }
    }

    /** Writes the current mutes to disk. */
    public void save() {
        if (this.file == null) {
            return;
        }

        try {
            Files.createDirectories(this.file.getParent());
            Files.writeString(this.file, GSON.toJson(this.mutes, FILE_TYPE), StandardCharsets.UTF_8);
        } catch (final IOException exception) {
            Oxycarbide.LOGGER.warn("Failed to write mutes to {}", this.file, exception);
        }
    }

    /**
     * @param player the player to test
     *
     * @return {@code true} when the player currently has an active mute
     */
    public boolean isMuted(final UUID player) {
        final MuteEntry entry = this.mutes.get(player.toString());

        if (entry == null) {
            return false;
        }

        if (entry.isExpired()) {
            // Expired entries are pruned lazily here. The removal reaches disk only on the next
            // save.
            this.mutes.remove(player.toString());

            return false;
        }

        return true;
    }

    /**
     * @param player the player to test
     *
     * @return the remaining mute time in whole seconds, {@code -1} for a permanent
     *         mute, or {@code 0} when the player is not muted
     */
    public long remainingSeconds(final UUID player) {
        final MuteEntry entry = this.mutes.get(player.toString());

        if (entry == null || entry.isExpired()) {
            return 0L;
        }

        if (entry.isPermanent()) {
            return -1L;
        }

        // Clamped at zero because the clock may pass the expiry after isExpired ran.
        final long millis = Math.max(0L, entry.expiresAt - System.currentTimeMillis());

        // Rounds up, so any fraction counts as a whole second: 1,001 ms left gives 2, and 1 ms
        // gives 1.
        return (millis + 999L) / 1000L;
    }

    /**
     * Mutes a player until now plus the given number of ticks.
     *
     * @param player the player to mute
     * @param name   the player's name, stored with the mute
     * @param ticks  how long to mute in server ticks
     */
    public void mute(final UUID player, final String name, final int ticks) {
        // One tick is 50 ms, so 600 ticks give an expiry 30,000 ms from now. The long literal
        // keeps the product from overflowing int. Zero ticks expire at once.
        this.mutes.put(player.toString(), new MuteEntry(name, System.currentTimeMillis() + ticks * 50L));
    }

    /**
     * Mutes a player until the mute is removed.
     *
     * @param player the player to mute
     * @param name   the player's name
     */
    public void mutePermanently(final UUID player, final String name) {
        // An expiry of 0 marks the mute as permanent. It replaces any timed mute for the same
        // player.
        this.mutes.put(player.toString(), new MuteEntry(name, 0L));
    }

    /**
     * Removes a player's mute.
     *
     * @param player the player to unmute
     *
     * @return {@code true} when the player had a stored mute
     */
    public boolean unmute(final UUID player) {
        return this.mutes.remove(player.toString()) != null;
    }

    /** Removes every mute. */
    public void clear() {
        // Like mute and unmute, this changes memory only; call save to persist it.
        this.mutes.clear();
    }

    /** A single stored mute, (de)serialized by Gson. An expiry of {@code 0} means permanent. */
    static final class MuteEntry {

        String name;

        long expiresAt;

        /**
         * No-argument constructor for Gson deserialization.
         */
        MuteEntry() {
        }

        MuteEntry(final String name, final long expiresAt) {
            this.name = name;
            this.expiresAt = expiresAt;
        }

        boolean isPermanent() {
            return this.expiresAt == 0L;
        }

        boolean isExpired() {
            // The end is inclusive: at exactly expiresAt the mute has already ended.
            return !isPermanent() && System.currentTimeMillis() >= this.expiresAt;
        }
    }
}
