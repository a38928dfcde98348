/*
 * Keeps one shared record of the last player's name, dimension, position and facing, and stores it
 * as pretty-printed JSON in the world's root folder. load must run first: it fixes the file path
 * and resets the record, then reads the file if one exists. update replaces the record from a
 * player and writes it straight away. clear only drops the in-memory record and leaves the file as
 * it is.
 */
package com.dradavo.oxycarbide.tracking;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dradavo.oxycarbide.Oxycarbide;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

/** 记录「最后玩家」及其位置，并保存到世界目录中的 JSON 文件。 */
public final class LastPlayerTracker {

  private static final LastPlayerTracker INSTANCE = new LastPlayerTracker();
  private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
  private static final String FILE_NAME = "oxycarbide_lastplayer.json";

  /**
   * Null until load reads a valid file or update runs, so callers of getSpot must handle null.
   */
  private Spot spot;
  /**
   * Null until load runs, and save does nothing while it is null.
   */
  private Path file;

  private LastPlayerTracker() {}

  public static LastPlayerTracker get() {
    return INSTANCE;
  }

  public void load(MinecraftServer server) {
    // Reset first, so a missing or unreadable file leaves no record from the previously loaded
    // world.
    spot = null;
    file = server.getWorldPath(LevelResource.ROOT).resolve(FILE_NAME);
    if (!Files.exists(file)) {
      return;
    }
    try {
      spot = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), Spot.class);
    } catch (IOException | JsonSyntaxException e) {
      // On a read or parse failure the record stays null and the error is only logged.
      Oxycarbide.LOGGER.warn("Failed to read the last player position from {}", file, e);
    }
  }

  public void save() {
    if (file == null || spot == null) {
      return;
    }
    try {
      // Creates the world folder if needed so the write does not fail.
      Files.createDirectories(file.getParent());
      Files.writeString(file, GSON.toJson(spot), StandardCharsets.UTF_8);
    } catch (IOException e) {
      Oxycarbide.LOGGER.warn("Failed to write the last player position to {}", file, e);
    }
  }

  public void update(ServerPlayer player) {
    ServerLevel level = player.level();
    spot = new Spot();
    spot.name = player.getScoreboardName();
    spot.dimension = level.dimension().identifier().toString();
    spot.x = player.getX();
    spot.y = player.getY();
    spot.z = player.getZ();
    spot.yaw = player.getYRot();
    spot.pitch = player.getXRot();
    // Each update writes the file, so the stored position is always the latest one seen.
    save();
  }

  public Spot getSpot() {
    return spot;
  }

  public void clear() {
    spot = null;
  }

  public static final class Spot {
    public String name = "";
    public String dimension = "";
    public double x;
    public double y;
    public double z;
    public float yaw;
    public float pitch;
  }
}
