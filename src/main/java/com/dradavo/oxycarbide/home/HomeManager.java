/*
 * Keeps every player's named homes in memory and in one pretty-printed JSON file under the world
 * root. load(server) must run first: it clears the map and fixes the path that save() rewrites the
 * whole map to. Players are keyed by UUID string and homes by lower-cased name, while each Home
 * keeps its own spelling for display. set and remove change only the in-memory map, so a caller
 * must call save() to persist them.
 */
package com.dradavo.oxycarbide.home;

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
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Stores player homes inside the world save ({@code oxycarbide_homes.json}).
 * <p>
 * Each player has their own set of named homes, keyed by the lower-cased home name.
 */
public final class HomeManager {
    /** A home entry paired with the name of its owner. */
    public record Entry(String playerName, Home home) {
    }

    /**
     * Per-player value: name is the owner name last passed to set, and the LinkedHashMap keeps
     * homes in insertion order, which is also the order written to the file.
     */
    static final class PlayerHomes {
        String name = "";
        Map<String, Home> homes = new LinkedHashMap<>();
    }

    private static final HomeManager INSTANCE = new HomeManager();

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The TypeToken keeps the generic map type that erasure would drop, so Gson builds PlayerHomes
     * values rather than plain maps.
     */
    private static final Type FILE_TYPE = new TypeToken<Map<String, PlayerHomes>>() {
    }.getType();
    private static final String FILE_NAME = "oxycarbide_homes.json";

    private final Map<String, PlayerHomes> players = new LinkedHashMap<>();
    private Path file;

    private HomeManager() {
    }

    public static HomeManager get() {
        return INSTANCE;
    }

    public void load(final MinecraftServer server) {
        this.players.clear();
        this.file = server.getWorldPath(LevelResource.ROOT).resolve(FILE_NAME);
        // A missing file leaves the map empty but keeps the path, so the first save() creates the
        // file.
        if (!Files.exists(this.file)) {
            return;
        }

        try {
            final Map<String, PlayerHomes> loaded = GSON.fromJson(Files.readString(this.file, StandardCharsets.UTF_8), FILE_TYPE);
            // Gson returns null for an empty file, which is treated as no homes.
            if (loaded != null) {
                this.players.putAll(loaded);
            }
        } catch (final IOException | JsonSyntaxException e) {
            Oxycarbide.LOGGER.warn("Failed to read homes from {}", this.file, e);
            // Without a path save() writes nothing, so the unread file is not replaced.
            this.file = null;
        }
    }

    public void save() {
        if (this.file == null) {
            return;
        }

        try {
            // Creates the world folder if needed before the rewrite; a write error is only logged
            // and the in-memory homes stay as they are.
            Files.createDirectories(this.file.getParent());
            Files.writeString(this.file, GSON.toJson(this.players, FILE_TYPE), StandardCharsets.UTF_8);
        } catch (final IOException e) {
            Oxycarbide.LOGGER.warn("Failed to write homes to {}", this.file, e);
        }
    }

    // ---- queries ----

    public Home get(final UUID player, final String name) {
        final PlayerHomes homes = this.players.get(player.toString());
        // Returns null both for an unknown player and for a missing home; "Base" finds a home
        // stored under the key "base".
        return homes == null ? null : homes.homes.get(normalize(name));
    }

    public int count(final UUID player) {
        final PlayerHomes homes = this.players.get(player.toString());
        return homes == null ? 0 : homes.homes.size();
    }

    public List<String> names(final UUID player) {
        final PlayerHomes homes = this.players.get(player.toString());
        if (homes == null) {
            return List.of();
        }
        // Returns display names rather than keys, in a new list sorted ignoring case; a player
        // without an entry gets an immutable empty list.
        final List<String> names = new ArrayList<>(homes.homes.size());
        for (final Home home : homes.homes.values()) {
            names.add(home.name());
        }
        names.sort(String.CASE_INSENSITIVE_ORDER);
        return names;
    }

    /** Returns the home names belonging to the named player. */
    public List<String> namesByName(final String playerName) {
        final UUID player = this.findByName(playerName);
        return player == null ? List.of() : this.names(player);
    }

    public List<String> allNames() {
        final List<String> names = new ArrayList<>();
        for (final PlayerHomes homes : this.players.values()) {
            for (final Home home : homes.homes.values()) {
                // contains compares exact spelling, so one player's "Base" and another's "base"
                // both appear, while identical names appear once.
                if (!names.contains(home.name())) {
                    names.add(home.name());
                }
            }
        }
        names.sort(String.CASE_INSENSITIVE_ORDER);
        return names;
    }

    public boolean set(final UUID player, final String playerName, final Home home) {
        // Creates the player's entry on first use and refreshes the stored name before the
        // duplicate check, so the name is updated even when false is returned.
        final PlayerHomes homes = this.players.computeIfAbsent(player.toString(), id -> new PlayerHomes());
        homes.name = playerName;

        final String key = normalize(home.name);
        // An existing home with the same lower-cased name is never overwritten; false tells the
        // caller the name is taken.
        if (homes.homes.containsKey(key)) {
            return false;
        }
        homes.homes.put(key, home);
        return true;
    }

    public boolean remove(final UUID player, final String name) {
        final PlayerHomes homes = this.players.get(player.toString());
        return homes != null && homes.homes.remove(normalize(name)) != null;
    }

    public List<Entry> all() {
        final List<Entry> result = new ArrayList<>();
        for (final PlayerHomes homes : this.players.values()) {
            for (final Home home : homes.homes.values()) {
                result.add(new Entry(homes.name, home));
            }
        }
        // Sorted by owner name, then by home name, both ignoring case.
        result.sort(Comparator.comparing(Entry::playerName, String.CASE_INSENSITIVE_ORDER)
                .thenComparing(entry -> entry.home().name(), String.CASE_INSENSITIVE_ORDER));
        return result;
    }

    /** Finds a player's id by their stored name, ignoring case. */
    public UUID findByName(final String playerName) {
        for (final Map.Entry<String, PlayerHomes> entry : this.players.entrySet()) {
            // Entries with a null stored name are skipped, and the first match in map order wins
            // when two ids share a name.
            if (entry.getValue().name != null && entry.getValue().name.equalsIgnoreCase(playerName)) {
                try {
                    return UUID.fromString(entry.getKey());
                } catch (final IllegalArgumentException e) {
                    // Corrupt id key, skip it.
                    Oxycarbide.LOGGER.warn("Skipping invalid player id {}", entry.getKey());
                }
            }
        }
        return null;
    }

    private static String normalize(final String name) {
        // Locale.ROOT keeps lower-casing independent of the server's default locale, so the same
        // name always yields the same key.
        return name.toLowerCase(Locale.ROOT);
    }
}
