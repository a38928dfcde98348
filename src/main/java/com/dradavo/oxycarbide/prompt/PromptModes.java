/*
 * Keeps one feedback mode per player, saved as a JSON object from UUID string to mode in the world
 * folder. load must run before save has a path to write to; set saves immediately, while clear
 * only empties memory. Only the action bar mode is stored: mode reports dialog for a player with
 * no entry or an unrecognized value. The old title value becomes actionbar both when the file is
 * read and when set is called.
 */
package com.dradavo.oxycarbide.prompt;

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

/** Stores each player's preferred one-off feedback surface. */
public final class PromptModes {
    public static final String DIALOG = "dialog";
    public static final String ACTIONBAR = "actionbar";
    /**
     * Accepted only as input and never stored, since load and set both translate it to ACTIONBAR.
     */
    public static final String LEGACY_TITLE = "title";

    private static final PromptModes INSTANCE = new PromptModes();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type FILE_TYPE = new TypeToken<Map<String, String>>() {}.getType();
    private static final String FILE_NAME = "oxycarbide_promptmode.json";

    private final Map<String, String> modes = new LinkedHashMap<>();
    private Path file;

    private PromptModes() {
    }

    public static PromptModes get() {
        return INSTANCE;
    }

    public void load(MinecraftServer server) {
        modes.clear();
        file = server.getWorldPath(LevelResource.ROOT).resolve(FILE_NAME);
        if (!Files.exists(file)) {
            return;
        }
        try {
            Map<String, String> loaded = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), FILE_TYPE);
            if (loaded != null) {
                // Values other than title are copied unchanged, including unknown ones; mode later
                // treats those as dialog, and they are written back on the next save.
                loaded.forEach((player, mode) -> modes.put(
                        player,
                        LEGACY_TITLE.equalsIgnoreCase(mode) ? ACTIONBAR : mode
                ));
            }
        } catch (IOException | JsonSyntaxException e) {
            Oxycarbide.LOGGER.warn("Failed to read prompt modes from {}", file, e);
            // Without a path save() writes nothing, so the unread file is not replaced.
            file = null;
        }
    }

    public void save() {
        if (file == null) {
            return;
        }
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(modes, FILE_TYPE), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Oxycarbide.LOGGER.warn("Failed to write prompt modes to {}", file, e);
        }
    }

    public void clear() {
        modes.clear();
    }

    public String mode(UUID player) {
        String stored = modes.get(player.toString());
        // The comparison ignores case, so a hand-edited ActionBar still counts. For example,
        // stored actionbar gives actionbar, while stored dialog or no entry gives dialog.
        return stored != null && ACTIONBAR.equalsIgnoreCase(stored) ? ACTIONBAR : DIALOG;
    }

    public boolean isActionBar(UUID player) {
        return ACTIONBAR.equals(mode(player));
    }

    public void set(UUID player, String mode) {
        // Any value other than actionbar or title deletes the entry rather than storing it, so the
        // file lists only action-bar players. save then persists the change, or writes nothing if
        // load never set a path or failed to read.
        if (ACTIONBAR.equalsIgnoreCase(mode) || LEGACY_TITLE.equalsIgnoreCase(mode)) {
            modes.put(player.toString(), ACTIONBAR);
        } else {
            modes.remove(player.toString());
        }
        save();
    }
}
