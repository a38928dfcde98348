/*
 * Holds in memory, with no persistence, one return point per player UUID. remember overwrites that
 * player's earlier point, and the dimension is kept as its string id. get returns null when no
 * point is recorded, and clear drops every entry.
 */
package com.dradavo.oxycarbide.travel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** 记录每位玩家传送前所在的位置。 */
public final class BackPoints {

  /**
   * One entry per player; a newer teleport replaces the older point.
   */
  private static final Map<UUID, Location> POINTS = new HashMap<>();

  private BackPoints() {}

  /** 记录玩家在给定维度中的位置与朝向。 */
  public static void remember(
      ServerPlayer player,
      ServerLevel level,
      double x,
      double y,
      double z,
      float yaw,
      float pitch) {
    POINTS.put(
        player.getUUID(),
        new Location(level.dimension().identifier().toString(), x, y, z, yaw, pitch));
  }

  public static Location get(UUID player) {
    return POINTS.get(player);
  }

  public static void clear() {
    POINTS.clear();
  }

  /** 已记录的返回点；仅保存在内存中。 */
  public record Location(String dimension, double x, double y, double z, float yaw, float pitch) {}
}
