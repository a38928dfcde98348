/*
 * Clears dropped items from every level on a fixed interval, when the server looks both crowded
 * and slow, or on demand. tick times every call to keep a smoothed tick interval, then on every
 * 20th call runs the fixed-interval and smart checks, which both count in seconds. The second
 * counters, the cached drop count and the timing average are shared by both modes and by sweepNow,
 * which zeroes the counters. Monsters are cleared too when the sweep mode is entity, and
 * whitelisted ids are kept.
 */
package com.dradavo.oxycarbide.sweep;

import com.dradavo.oxycarbide.config.OxycarbideConfig;
import com.dradavo.oxycarbide.prompt.PromptDisplay;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;

/**
 * 掉落物清扫管理器：
 * <ul>
 *   <li>固定时间模式：每 N 分钟清扫一次，配合可配的倒计时播报；</li>
 *   <li>智能清扫模式：地面掉落物过多且 TPS 偏低时自动清扫，并带冷却。</li>
 * </ul>
 */
public final class SweepManager {
    private static final SweepManager INSTANCE = new SweepManager();

    /**
     * Counts tick calls; every 20th call is treated as one elapsed second.
     */
    private int ticks;
    private int autoSeconds;
    /**
     * Seconds since the drop count was last refreshed; the next two fields hold the seconds since
     * the last smart sweep and the cached drop total used between scans.
     */
    private int secondsSinceScan;
    private int secondsSinceSmartSweep;
    private int lastDropCount;
    /**
     * Time of the previous tick call in nanoseconds; 0 means no sample has been taken yet.
     */
    private long lastTickNanos;
    private double smoothedMs;

    private SweepManager() {
    }

    public static SweepManager get() {
        return INSTANCE;
    }

    public void tick(MinecraftServer server) {
        sampleTickTime();
        ticks++;
        // Sampling happens before this gate so that every call contributes to the interval
        // estimate.
        if (ticks % 20 != 0) {
            return;
        }
        OxycarbideConfig config = OxycarbideConfig.get();
        if (!config.isSweepEnabled()) {
            // While sweeping is disabled the counters stay at zero, so enabling it starts a full
            // interval with fresh cooldowns.
            resetTimers();
            return;
        }
        autoTick(server, config);
        smartTick(server, config);
    }

    private void resetTimers() {
        autoSeconds = 0;
        secondsSinceScan = 0;
        secondsSinceSmartSweep = 0;
        lastDropCount = 0;
    }

    /**
     * 用相邻两次 tick 的间隔估算 TPS：正常情况下间隔 50ms = 20 TPS，卡顿时间隔变长。
     */
    private void sampleTickTime() {
        long now = System.nanoTime();
        if (lastTickNanos != 0) {
            double ms = (now - lastTickNanos) / 1_000_000.0;
            // New samples weigh 10 percent: starting at 50 ms, one 100 ms tick gives 55 ms, about
            // 18.2 TPS.
            smoothedMs = smoothedMs == 0 ? ms : smoothedMs * 0.9 + ms * 0.1;
        }
        lastTickNanos = now;
    }

    /** 固定时间自动清扫，并在倒计时阈值处播报剩余秒数。 */
    private void autoTick(MinecraftServer server, OxycarbideConfig config) {
        int intervalSeconds = config.getSweepTimeMinutes() * 60;
        // An interval of 0 minutes or less turns the fixed sweep off.
        if (intervalSeconds <= 0) {
            autoSeconds = 0;
            return;
        }
        autoSeconds++;
        // With 5 minutes the interval is 300, so the sweep runs on the 300th second and the
        // counter restarts at 0.
        int remaining = intervalSeconds - autoSeconds;
        if (remaining <= 0) {
            autoSeconds = 0;
            SweepResult result = sweep(server, config);
            announce(server, config, result);
            return;
        }
        // A countdown setting such as "60, 30，10" gives {60, 30, 10}, and a message goes out when
        // the remaining seconds equal one of those values.
        if (!config.isSilentSweep() && parseCountdown(config.getSweepCountdownSeconds()).contains(remaining)) {
            broadcast(server, SweepTexts.component("countdown", remaining));
        }
    }

    /** 智能清扫：掉落物 ≥ 阈值 且 TPS < 阈值 时清扫，受冷却保护。 */
    private void smartTick(MinecraftServer server, OxycarbideConfig config) {
        if (!config.isSmartSweep()) {
            return;
        }
        secondsSinceScan++;
        // The drop count is rescanned only once per scan cooldown; between scans the last count
        // decides.
        if (secondsSinceScan >= config.getSmartScanCooldownSeconds()) {
            secondsSinceScan = 0;
            lastDropCount = countDrops(server);
        }
        secondsSinceSmartSweep++;

        double currentTps = tps();
        boolean enoughDrops = lastDropCount >= config.getSmartDropThreshold();
        boolean tpsOk = currentTps >= config.getSmartTpsThreshold();
        // Sweeps only when all three conditions hold: drops at or above the threshold, TPS below
        // its threshold, and the sweep cooldown elapsed.
        if (!enoughDrops || tpsOk || secondsSinceSmartSweep < config.getSmartSweepCooldownSeconds()) {
            return;
        }
        secondsSinceSmartSweep = 0;
        // Clearing the cached count and the scan counter means the old count cannot trigger
        // another sweep before a fresh scan.
        secondsSinceScan = 0;
        lastDropCount = 0;
        SweepResult result = sweep(server, config);
        if (!config.isSilentSweep()) {
            broadcast(server, SweepTexts.component("smart", result.items()));
        }
    }

    /** 手动触发一次清扫，并重置自动计时器。 */
    public SweepResult sweepNow(MinecraftServer server) {
        resetTimers();
        return sweep(server, OxycarbideConfig.get());
    }

    /** 真正执行清扫：移除掉落物（白名单除外），按模式决定是否清怪物。 */
    public SweepResult sweep(MinecraftServer server, OxycarbideConfig config) {
        boolean clearMobs = "entity".equalsIgnoreCase(config.getSweepMode());
        int items = 0;
        int mobs = 0;
        for (ServerLevel level : server.getAllLevels()) {
            // Entities are copied into a list first because discard removes them from the level
            // while the loop is still walking them.
            List<Entity> snapshot = new ArrayList<>();
            level.getAllEntities().forEach(snapshot::add);
            for (Entity entity : snapshot) {
                if (entity instanceof ItemEntity itemEntity) {
                    // Whitelist entries are matched against namespaced registry ids such as
                    // minecraft:cobblestone, and monster types use the same format below.
                    String id = BuiltInRegistries.ITEM
                            .getKey(itemEntity.getItem().getItem()).toString();
                    if (config.getSweepWhitelist().contains(id)) {
                        continue;
                    }
                    itemEntity.discard();
                    items++;
                } else if (clearMobs && entity instanceof Monster monster) {
                    String id = BuiltInRegistries.ENTITY_TYPE.getKey(monster.getType()).toString();
                    if (config.getSweepWhitelist().contains(id)) {
                        continue;
                    }
                    monster.discard();
                    mobs++;
                }
            }
        }
        return new SweepResult(items, mobs);
    }

    /** 根据是否开启无声清扫决定是否向全服广播清扫结果。 */
    public void announce(MinecraftServer server, OxycarbideConfig config, SweepResult result) {
        if (config.isSilentSweep()) {
            return;
        }
        Component message = "entity".equalsIgnoreCase(config.getSweepMode())
                ? SweepTexts.component("clear_entity", result.items(), result.mobs())
                : SweepTexts.component("clear", result.items());
        broadcast(server, message);
    }

    private void broadcast(MinecraftServer server, Component message) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            PromptDisplay.send(player, message);
        }
    }

    private static int countDrops(MinecraftServer server) {
        int count = 0;
        for (ServerLevel level : server.getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                if (entity instanceof ItemEntity) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Splits on ASCII commas, full-width commas and whitespace; parts that are not integers are
     * skipped, including the empty first part of a text that starts with a separator.
     */
    private static Set<Integer> parseCountdown(String text) {
        Set<Integer> values = new HashSet<>();
        if (text == null || text.isBlank()) {
            return values;
        }
        for (String part : text.split("[,，\\s]+")) {
            try {
                values.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return values;
    }

    /** 近似服务器 TPS，基于相邻 tick 间隔平滑估算。 */
    public double tps() {
        // Returns 20 until a smoothed sample exists, and otherwise 1000 divided by the average in
        // ms, capped at 20, so a 40 ms average still reports 20.
        return smoothedMs <= 0 ? 20.0 : Math.min(20.0, 1000.0 / smoothedMs);
    }

    /** 一次清扫的结果：清除的掉落物数与（可选）怪物数。 */
    public record SweepResult(int items, int mobs) {
    }
}
