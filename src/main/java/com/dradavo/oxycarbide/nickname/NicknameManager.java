package com.dradavo.oxycarbide.nickname;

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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Singleton keyed by the string form of each player's UUID; set, get and displayName all convert
 * with UUID.toString so keys line up with the file.
 */
public final class NicknameManager {
    public static final int MAX_LENGTH = 32;

    private static final NicknameManager INSTANCE = new NicknameManager();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type FILE_TYPE = new TypeToken<Map<String, String>>() {}.getType();
    private static final String FILE_NAME = "oxycarbide_nicknames.json";

    /** Player-UUID → nickname. */
    private final Map<String, String> nicknames = new LinkedHashMap<>();
    /** Player-UUID → display name, rebuilt from {@link #nicknames} after every load and edit. */
    private final Map<String, Component> components = new HashMap<>();

    private Path file;

    private NicknameManager() {
    }

    public static NicknameManager get() {
        return INSTANCE;
    }

    /** Reloads the nickname file for the given server. */
    public void load(MinecraftServer server) {
        // Both maps are cleared before the path is resolved, so a missing or unreadable file
        // leaves no nicknames from an earlier world.
        nicknames.clear();
        components.clear();
        file = server.getWorldPath(LevelResource.ROOT).resolve(FILE_NAME);
        if (!Files.exists(file)) {
            return;
        }
        try {
            // Gson returns null for an empty file, hence the null check.
            Map<String, String> loaded = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), FILE_TYPE);
            if (loaded != null) {
                nicknames.putAll(loaded);
                loaded.forEach((key, nickname) -> {
                    // A JSON null value still lands in nicknames but gets no component, so
                    // displayName returns null for that player.
                    if (nickname != null) {
                        components.put(key, Component.literal(nickname));
                    }
                });
            }
        } catch (IOException | JsonSyntaxException e) {
            Oxycarbide.LOGGER.warn("Failed to read nicknames from {}", file, e);
            // Without a path save() writes nothing, so the unread file is not replaced.
            file = null;
        }
    }

    /** Persists all nicknames to the loaded file. */
    public void save() {
        // Before the first load there is no path, and nothing is written.
        if (file == null) {
            return;
        }
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(nicknames, FILE_TYPE), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Oxycarbide.LOGGER.warn("Failed to write nicknames to {}", file, e);
        }
    }

    /** Stores a player's nickname and pre-builds the display component. */
    public void set(UUID player, String nickname) {
        // No length check against MAX_LENGTH happens here, and set does not save; callers persist
        // with save().
        String key = player.toString();
        nicknames.put(key, nickname);
        components.put(key, Component.literal(nickname));
    }

    public String get(UUID player) {
        return nicknames.get(player.toString());
    }

    /** The pre-built display name, or null when the player has no nickname. */
    public Component displayName(Player player) {
        return components.get(player.getUUID().toString());
    }

    /** Drops all loaded nicknames. */
    public void clear() {
        // The file path is kept, so a later save() writes an empty map over the last loaded file.
        nicknames.clear();
        components.clear();
    }
}
