/*
 * Tracks teleport requests between players and carries out accepted ones after a countdown, all
 * timed by the server tick count. request queues a request under the target's UUID and stamps the
 * requester's cooldown. accept and deny each pop the target's oldest request, and accept schedules
 * a pending teleport keyed by whoever travels. tick must run once per server tick: it first
 * expires requests older than the auto-deny time, then counts down pending teleports and runs
 * those that finish. The three maps are plain HashMaps shared through the single instance.
 */
package com.dradavo.oxycarbide.tpa;

import com.dradavo.oxycarbide.config.OxycarbideConfig;
import com.dradavo.oxycarbide.prompt.PromptDisplay;
import com.dradavo.oxycarbide.prompt.PromptModes;
import com.dradavo.oxycarbide.util.Teleporter;
import com.dradavo.oxycarbide.util.TextComponents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class TpaManager {

    /**
     * TPA moves the requester to the target; TPAHERE moves the target to the requester, as chosen
     * in accept.
     */
    public enum Type {TPA, TPAHERE}

    /**
     * createdTick is the server tick count at request time, which expireRequests compares against
     * the auto-deny timeout.
     */
    private record Request(UUID requester, int createdTick, Type type) {
    }

    private static final TpaManager INSTANCE = new TpaManager();

    /**
     * Keyed by target UUID. Each list is in arrival order, so index 0 is the oldest request, and
     * an emptied list is removed from the map.
     */
    private final Map<UUID, List<Request>> requests = new HashMap<>();
    /**
     * Keyed by the traveller's UUID, so a second accepted request for the same traveller replaces
     * the earlier countdown.
     */
    private final Map<UUID, PendingTeleport> teleports = new HashMap<>();
    /**
     * Tick of each requester's last successful request; only request writes it and only clear
     * removes entries.
     */
    private final Map<UUID, Integer> lastRequestTick = new HashMap<>();

    /**
     * Checked before adding, so one target holds at most this many queued requests across all
     * requesters.
     */
    private static final int MAX_PENDING_PER_TARGET = 10;

    private TpaManager() {
    }

    public static TpaManager get() {
        return INSTANCE;
    }

    /**
     * Returns false without queuing when the requester is still cooling down or the target's queue
     * is full. Once the cooldown allows it, the same requester may queue several requests to one
     * target.
     */
    public boolean request(MinecraftServer server, CommandSourceStack source, ServerPlayer requester,
                           ServerPlayer target, Type type) {
        int remaining = cooldownRemaining(server, requester.getUUID());
        if (remaining > 0) {
            source.sendFailure(TpaTexts.component("cooldown", seconds(remaining)));
            return false;
        }
        List<Request> pending = requests.computeIfAbsent(target.getUUID(), ignored -> new ArrayList<>());
        if (pending.size() >= MAX_PENDING_PER_TARGET) {
            source.sendFailure(TpaTexts.component("target_busy"));
            return false;
        }
        int now = server.getTickCount();
        pending.add(new Request(requester.getUUID(), now, type));
        lastRequestTick.put(requester.getUUID(), now);
        requester.sendSystemMessage(TpaTexts.component("request_sent", target.getScoreboardName()));
        notifyTarget(target, requester.getScoreboardName(), type);
        return true;
    }

    public boolean accept(MinecraftServer server, ServerPlayer acceptor) {
        Request request = pollOldest(acceptor.getUUID());
        if (request == null) {
            // This key lacks JsonTexts.PREFIX, so Translations leaves it as a plain translatable
            // component.
            acceptor.sendSystemMessage(Component.translatable("oxycarbide.tpa.none"));
            return false;
        }
        ServerPlayer requester = server.getPlayerList().getPlayer(request.requester());
        // pollOldest has already consumed the request, so the next accept moves on to the
        // following one.
        if (requester == null) {
            acceptor.sendSystemMessage(TpaTexts.component("target_offline"));
            return false;
        }
        acceptor.sendSystemMessage(TpaTexts.component("accepted_self"));
        // The colour is set on the placeholder itself, and Translations copies the placeholder's
        // style onto its replacement, so the colour survives per-recipient rendering.
        requester.sendSystemMessage(TpaTexts.component("accepted")
                .copy().withStyle(style -> style.withColor(ChatFormatting.GREEN)));
        // A negative configured countdown is clamped to 0, which tick still handles: the counter
        // drops to -1 and the teleport runs on the next call.
        int countdown = Math.max(0, OxycarbideConfig.get().getTpaCountdown());
        UUID traveller = request.type() == Type.TPA ? requester.getUUID() : acceptor.getUUID();
        UUID destination = request.type() == Type.TPA ? acceptor.getUUID() : requester.getUUID();
        // For TPA the requester travels to the acceptor; for TPAHERE the acceptor travels to the
        // requester.
        teleports.put(traveller, new PendingTeleport(destination, countdown));
        // Both the requester and the (possibly different) traveller get the countdown message.
        Component countdownMessage = TpaTexts.component("countdown", seconds(countdown));
        requester.sendSystemMessage(countdownMessage);
        if (!traveller.equals(requester.getUUID())) {
            ServerPlayer player = server.getPlayerList().getPlayer(traveller);
            if (player != null) player.sendSystemMessage(countdownMessage);
        }
        return true;
    }

    public boolean deny(MinecraftServer server, ServerPlayer denier) {
        Request request = pollOldest(denier.getUUID());
        if (request == null) {
            denier.sendSystemMessage(Component.translatable("oxycarbide.tpa.none"));
            return false;
        }
        ServerPlayer requester = server.getPlayerList().getPlayer(request.requester());
        if (requester != null) {
            requester.sendSystemMessage(TpaTexts.component("denied")
                    .copy().withStyle(style -> style.withColor(ChatFormatting.RED)));
        }
        denier.sendSystemMessage(TpaTexts.component("denied_self"));
        return true;
    }

    /**
     * Requests expire before teleports count down, and each teleport is removed from the map
     * before it runs.
     */
    public void tick(MinecraftServer server) {
        expireRequests(server);
        if (teleports.isEmpty()) return;
        Iterator<Map.Entry<UUID, PendingTeleport>> iterator = teleports.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, PendingTeleport> entry = iterator.next();
            PendingTeleport pending = entry.getValue();
            // The counter drops before the check, so a countdown of 60 runs on the 60th call after
            // accept, and a countdown of 0 runs on the first.
            pending.ticksLeft--;
            if (pending.ticksLeft > 0) continue;
            iterator.remove();
            executeTeleport(server, entry.getKey(), pending.destination);
        }
    }

    /**
     * The destination's position is read when the countdown ends, so the traveller lands where
     * that player stands at that moment. An offline traveller drops the teleport silently, while
     * an offline destination tells the traveller it was cancelled.
     */
    private void executeTeleport(MinecraftServer server, UUID travellerId, UUID destinationId) {
        ServerPlayer traveller = server.getPlayerList().getPlayer(travellerId);
        if (traveller == null) return;
        ServerPlayer destination = server.getPlayerList().getPlayer(destinationId);
        if (destination == null) {
            traveller.sendSystemMessage(TpaTexts.component("target_offline"));
            return;
        }
        ServerLevel level = destination.level();
        Teleporter.teleport(traveller, level,
                destination.getX(), destination.getY(), destination.getZ(),
                destination.getYRot(), destination.getXRot());
        traveller.sendSystemMessage(TpaTexts.component("teleported", destination.getScoreboardName()));
    }

    /**
     * An expired request notifies only its requester, and only while that player is online; the
     * target is not told.
     */
    private void expireRequests(MinecraftServer server) {
        int now = server.getTickCount();
        int timeout = OxycarbideConfig.get().getTpaAutoDeny();
        Iterator<Map.Entry<UUID, List<Request>>> iterator = requests.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, List<Request>> entry = iterator.next();
            Iterator<Request> pending = entry.getValue().iterator();
            while (pending.hasNext()) {
                Request request = pending.next();
                // With a timeout of 1200, a request made at tick 100 is removed at tick 1300. A
                // timeout of 0 or less expires every request on the next tick.
                if (now - request.createdTick() < timeout) continue;
                pending.remove();
                ServerPlayer requester = server.getPlayerList().getPlayer(request.requester());
                if (requester != null) {
                    requester.sendSystemMessage(TpaTexts.component("timeout"));
                }
            }
            if (entry.getValue().isEmpty()) iterator.remove();
        }
    }

    /**
     * Returns null when the target has nothing queued. Dropping the emptied list keeps the
     * requests map free of empty entries.
     */
    private Request pollOldest(UUID target) {
        List<Request> pending = requests.get(target);
        if (pending == null || pending.isEmpty()) return null;
        Request request = pending.remove(0);
        if (pending.isEmpty()) requests.remove(target);
        return request;
    }

    private void notifyTarget(ServerPlayer target, String requesterName, Type type) {
        Component message = incomingMessage(requesterName, type);
        if (PromptModes.get().isActionBar(target.getUUID())) {
            PromptDisplay.sendToChat(target, message);
        } else {
            target.sendSystemMessage(message);
        }
    }

    /**
     * The buttons are passed as arguments rather than text. When the message is re-rendered per
     * recipient, the format path keeps them as styled, clickable components, while the fallback
     * string holds only their plain text.
     */
    private Component incomingMessage(String requesterName, Type type) {
        Component accept = TextComponents.clickableCommand("oxycarbide.tpa.accept", "/tpaccept",
                ChatFormatting.GREEN, "oxycarbide.tpa.accept.hover");
        Component deny = TextComponents.clickableCommand("oxycarbide.tpa.deny", "/tpadeny",
                ChatFormatting.RED, "oxycarbide.tpa.deny.hover");
        // Both templates take three %s in order: the requester's name, the accept button and the
        // deny button.
        Component head = TpaTexts.component(type == Type.TPA ? "incoming" : "incoming_here",
                requesterName, accept, deny);
        Component tail = TpaTexts.component("auto_deny", seconds(OxycarbideConfig.get().getTpaAutoDeny()));
        return Component.empty().append(head).append(Component.literal("\n")).append(tail);
    }

    /**
     * Returns ticks, not seconds. With a cooldown of 200, a last request at tick 1000 and now at
     * 1150, it gives 50, which seconds turns into 3.
     */
    private int cooldownRemaining(MinecraftServer server, UUID player) {
        Integer last = lastRequestTick.get(player);
        if (last == null) return 0;
        return Math.max(0, OxycarbideConfig.get().getTpaCooldown() - (server.getTickCount() - last));
    }

    /**
     * Ceiling division by 20 ticks per second with a floor of 1: 50 ticks gives 3 and 0 gives 1,
     * so messages never show 0 seconds.
     */
    private static int seconds(int ticks) {
        return Math.max(1, (ticks + 19) / 20);
    }

    /**
     * Drops every queued request, countdown and cooldown at once, without sending any messages.
     */
    public void clear() {
        requests.clear();
        teleports.clear();
        lastRequestTick.clear();
    }

    /**
     * ticksLeft is mutable because tick decrements it in place.
     */
    private static final class PendingTeleport {
        private final UUID destination;
        private int ticksLeft;

        private PendingTeleport(UUID destination, int ticksLeft) {
            this.destination = destination;
            this.ticksLeft = ticksLeft;
        }
    }
}
