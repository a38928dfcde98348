/*
 * Runs random teleports across ticks. request checks cooldown, duplicate requests and the optional
 * flood guard, then queues a search for the player. tick then samples one chunk per searching
 * request until a spot is found or its attempts run out. After that it counts down the configured
 * ticks and teleports, recording the tick so later requests hit the cooldown. Requests from
 * players who have gone offline are dropped without a message. One instance holds all of this
 * state.
 */
package com.dradavo.oxycarbide.travel;

import com.dradavo.oxycarbide.config.OxycarbideConfig;
import com.dradavo.oxycarbide.util.Teleporter;
import com.dradavo.oxycarbide.util.TextComponents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;

/**
 * 协调随机传送请求：在后续 tick 中分步搜索合适的落点（每 tick 一个区块），之后启动倒数计时，
 * 然后传送玩家，并在配置的冷却时间内拒绝后续请求。启用自动保护时，同一 tick 内请求过多会取消全部请求。
 */
public final class RtpManager {

  private static final RtpManager INSTANCE = new RtpManager();

  /** 放弃之前每个请求的区块抽样尝试次数。 */
  private static final int MAX_ATTEMPTS = 32;

  /**
   * Insertion-ordered so each tick handles requests in the order they were queued; at most one
   * request per player.
   */
  private final Map<UUID, RtpRequest> requests = new LinkedHashMap<>();
  /**
   * Server tick of each player's last successful random teleport; entries stay until clear.
   */
  private final Map<UUID, Integer> lastTeleportTick = new HashMap<>();

  /**
   * Counts guarded requests within the current tick; tick resets it to zero.
   */
  private int requestsThisTick;

  private RtpManager() {}

  public static RtpManager get() {
    return INSTANCE;
  }

  /**
   * 接受来自 {@code player} 的请求。若有某些东西阻止了请求则返回 {@code false}，错误已被发送。
   */
  public boolean request(CommandSourceStack source, ServerPlayer player) {
    MinecraftServer server = source.getServer();
    OxycarbideConfig config = OxycarbideConfig.get();
    UUID uuid = player.getUUID();

    // Cooldown is in ticks and is shown in whole seconds, rounded up.
    int remaining = cooldownRemaining(server, uuid);
    if (remaining > 0) {
      source.sendFailure(RtpTexts.component("cooldown", seconds(remaining)));
      return false;
    }
    if (requests.containsKey(uuid)) {
      source.sendFailure(RtpTexts.component("busy"));
      return false;
    }
    if (config.isRtpAutoProtect()) {
      // The counter rises before the threshold check, so with a limit of 3 the third guarded
      // request in one tick cancels every queued request and is refused. Refused requests also
      // count.
      requestsThisTick++;
      if (requestsThisTick >= config.getRtpAutoProtectNum()) {
        cancelAll(server);
        source.sendFailure(RtpTexts.component("busy"));
        return false;
      }
      // While the guard is on, only one search may be queued at a time.
      if (!requests.isEmpty()) {
        source.sendFailure(RtpTexts.component("busy"));
        return false;
      }
    }

    int minRadius = config.getRtpRadius();
    // For example, radius 500 gives a maximum of max(1000, 1500) = 1500, and radius 2000 gives
    // max(4000, 3000) = 4000.
    int maxRadius = Math.max(minRadius * 2, minRadius + 1000);
    // The origin is fixed at the player's position when the request is made; the search runs in
    // the command source's level.
    requests.put(
        uuid,
        new RtpRequest(
            uuid,
            source.getLevel(),
            player.getX(),
            player.getZ(),
            minRadius,
            maxRadius,
            MAX_ATTEMPTS));
    source.sendSuccess(() -> RtpTexts.component("searching"), false);
    return true;
  }

  /**
   * 每 tick 调用一次：每个待处理的搜索请求抽样一个区块，并推进倒数计时。按照入队顺序处理。
   */
  public void tick(MinecraftServer server) {
    // Reset before the empty check so the guard counter starts fresh every tick.
    requestsThisTick = 0;
    if (requests.isEmpty()) {
      return;
    }
    Iterator<RtpRequest> it = requests.values().iterator();
    while (it.hasNext()) {
      RtpRequest request = it.next();
      ServerPlayer player = server.getPlayerList().getPlayer(request.player());
      if (player == null) {
        it.remove();
        continue;
      }
      if (request.state() == RtpRequest.State.SEARCHING) {
        // A successful sample moves the request into countdown without using up an attempt.
        if (searchOneChunk(request, player)) {
          continue; // 已进入倒数计时
        }
        // Each failed sample costs one attempt, so a search lasts at most MAX_ATTEMPTS ticks.
        request.consumeAttempt();
        if (request.attemptsLeft() <= 0) {
          player.sendSystemMessage(RtpTexts.component("failed"));
          it.remove();
        }
      } else {
        // The countdown is decremented before the check, so a countdown of 20 set on tick T
        // teleports on tick T+20; a countdown of 0 teleports on the next tick.
        request.tickCountdown();
        if (request.ticksLeft() <= 0) {
          teleport(server, request, player);
          it.remove();
        }
      }
    }
  }

  // ------------------------------------------------------------------
  // 内部
  // ------------------------------------------------------------------

  /** 抽样一个区块；找到安全位置时返回 {@code true} 并进入倒数计时。 */
  private boolean searchOneChunk(RtpRequest request, ServerPlayer player) {
    ServerLevel level = request.level();
    ChunkPos chunk =
        RandomTeleport.pickChunk(
            level,
            request.originX(),
            request.originZ(),
            request.minRadius(),
            request.maxRadius(),
            level.getRandom());
    // A point outside the border counts as a failed sample.
    if (chunk == null) {
      return false;
    }
    BlockPos spot = RandomTeleport.findSafeSpot(level, chunk, level.getRandom());
    if (spot == null) {
      return false;
    }
    request.setTarget(spot);
    request.setState(RtpRequest.State.COUNTDOWN);
    // A negative configured countdown is clamped to 0.
    request.setTicksLeft(Math.max(0, OxycarbideConfig.get().getRtpCountdown()));
    // The message shows at least 1 second even when the countdown is 0 ticks.
    player.sendSystemMessage(RtpTexts.component("countdown", seconds(request.ticksLeft())));
    return true;
  }

  private void teleport(MinecraftServer server, RtpRequest request, ServerPlayer player) {
    BlockPos target = request.target();
    if (target == null) {
      player.sendSystemMessage(RtpTexts.component("failed"));
      return;
    }
    // Looks the level up again by its dimension id; if it is not found, the player gets the
    // failure message and no cooldown is set.
    ServerLevel level = Teleporter.findLevel(server, request.level().dimension().identifier().toString());
    if (level == null) {
      player.sendSystemMessage(RtpTexts.component("failed"));
      return;
    }
    // Loads the target chunk before the player is moved into it.
    level.getChunk(target.getX() >> 4, target.getZ() >> 4);
    Teleporter.teleport(
        player,
        level,
        target.getX() + 0.5,
        target.getY(),
        target.getZ() + 0.5,
        player.getYRot(),
        player.getXRot());
    // The cooldown starts only after a teleport; failed or cancelled requests leave no cooldown.
    lastTeleportTick.put(player.getUUID(), server.getTickCount());
    Component coordinates =
        TextComponents.clickableCoordinates(target.getX() + 0.5, target.getY(), target.getZ() + 0.5);
    player.sendSystemMessage(RtpTexts.component("teleport", coordinates));
  }

  private int cooldownRemaining(MinecraftServer server, UUID player) {
    Integer last = lastTeleportTick.get(player);
    if (last == null) {
      return 0;
    }
    int elapsed = server.getTickCount() - last;
    return Math.max(0, OxycarbideConfig.get().getRtpCooldown() - elapsed);
  }

  private void cancelAll(MinecraftServer server) {
    // The queue is copied and then cleared before anyone is messaged, so nothing is left pending.
    List<RtpRequest> pending = new ArrayList<>(requests.values());
    requests.clear();
    for (RtpRequest request : pending) {
      ServerPlayer player = server.getPlayerList().getPlayer(request.player());
      if (player != null) {
        player.sendSystemMessage(RtpTexts.component("cancelled"));
      }
    }
  }

  /** 向上取整到 20 tick 的秒（至少 1）。 */
  private static int seconds(int ticks) {
    // For example, 0 or 1 tick gives 1 second, 20 gives 1, and 21 gives 2.
    return Math.max(1, (ticks + 19) / 20);
  }

  /** 丢弃会话状态。 */
  public void clear() {
    // Drops queued requests, cooldowns and the guard counter together.
    requests.clear();
    lastTeleportTick.clear();
    requestsThisTick = 0;
  }
}
