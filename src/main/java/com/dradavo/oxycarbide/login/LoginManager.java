/*
 * Manages login accounts, lock sessions and a log of login attempts for one server. Accounts are
 * read from and written to one JSON file in the world root, keyed by player UUID string and
 * holding salted SHA-256 hashes; register and both edit methods save at once. When login is
 * enabled, onJoin opens a session that records where the player stood and when they must finish.
 * tick then holds them there and kicks them at the deadline, and markAuthenticated or onDisconnect
 * ends the session. clear empties sessions, authentications and the log, but not the accounts.
 */
package com.dradavo.oxycarbide.login;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dradavo.oxycarbide.Oxycarbide;
import com.dradavo.oxycarbide.config.OxycarbideConfig;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Handles account storage ({@code oxycarbide_accounts.json} inside the world save),
 * per-player lock sessions, and the login request log.
 */
public final class LoginManager {
    /**
     * Outcome of editNormal and editSimple; only editNormal can return NAME_TAKEN.
     */
    public enum EditResult {
        OK,
        NOT_FOUND,
        BAD_PASSWORD,
        NAME_TAKEN
    }

    /**
     * One login attempt; time is wall-clock milliseconds from System.currentTimeMillis and is used
     * to age entries out of the log.
     */
    public record LoginRequest(long time, String player, String username, boolean success) {
    }

    /**
     * Join snapshot: the level, position and rotation a pending player is held at, plus the server
     * tick count at which they are kicked.
     */
    private record Session(ServerLevel level, double x, double y, double z, float yaw, float pitch,
                           int deadlineTick) {
    }

    private static final LoginManager INSTANCE = new LoginManager();

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type FILE_TYPE = new TypeToken<Map<String, Account>>() {
    }.getType();
    private static final String FILE_NAME = "oxycarbide_accounts.json";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
     */
    private static final long REQUEST_WINDOW_MILLIS = 24L * 60 * 60 * 1000;
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Keyed by player UUID string, so each player has at most one account; usernames stay unique
     * only through the checks in register and editNormal.
     */
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /**
     * Players who have logged in during their current connection; onJoin removes the entry, so
     * every rejoin needs a new login.
     */
    private final Set<UUID> authenticated = new HashSet<>();
    /**
     * Pending players only; an entry goes on login, disconnect or timeout, or when tick finds the
     * player offline.
     */
    private final Map<UUID, Session> sessions = new HashMap<>();
    private final List<LoginRequest> requests = new ArrayList<>();
    private Path file;
    /**
     * Stays 0 until markStarted runs, and until then only the 24-hour window limits the log.
     */
    private long serverStartMillis;

    private LoginManager() {
    }

    public static LoginManager get() {
        return INSTANCE;
    }

    // ---- Persistence ----

    public void load(final MinecraftServer server) {
        this.accounts.clear();
        // The path is set before the existence check, so a missing file gives no accounts and the
        // first save() creates it; sessions and the log are left untouched.
        this.file = server.getWorldPath(LevelResource.ROOT).resolve(FILE_NAME);
        if (!Files.exists(this.file)) {
            return;
        }

        try {
            final Map<String, Account> loaded = GSON.fromJson(Files.readString(this.file, StandardCharsets.UTF_8), FILE_TYPE);
            // Gson yields null for an empty file, which leaves the table empty.
            if (loaded != null) {
                this.accounts.putAll(loaded);
            }
        } catch (final IOException | JsonSyntaxException e) {
            Oxycarbide.LOGGER.warn("Failed to read login accounts from {}", this.file, e);
            // Without a path save() writes nothing, so the unread file is not replaced.
            this.file = null;
        }
    }

    public void save() {
        if (this.file == null) {
            return;
        }

        try {
            Files.createDirectories(this.file.getParent());
            // The whole table is rewritten each time; on failure the error is logged and the
            // in-memory accounts stay unchanged.
            Files.writeString(this.file, GSON.toJson(this.accounts, FILE_TYPE), StandardCharsets.UTF_8);
        } catch (final IOException e) {
            Oxycarbide.LOGGER.warn("Failed to write login accounts to {}", this.file, e);
        }
    }

    public void markStarted() {
        this.serverStartMillis = System.currentTimeMillis();
        // Drops attempts from before this start, which recordRequest and requests would filter out
        // anyway.
        this.requests.clear();
    }

    // ---- Accounts ----

    public boolean hasAccount(final UUID player) {
        return this.accounts.containsKey(player.toString());
    }

    public Account accountOf(final UUID player) {
        return this.accounts.get(player.toString());
    }

    public Optional<Account> findByUsername(final String username) {
        for (final Account account : this.accounts.values()) {
            // Matching ignores case and the first account in map order wins, so "Alex" and "alex"
            // count as the same username.
            if (account.username.equalsIgnoreCase(username)) {
                return Optional.of(account);
            }
        }
        return Optional.empty();
    }

    public Optional<Account> findByPlayerName(final String playerName) {
        for (final Account account : this.accounts.values()) {
            if (account.playerName.equalsIgnoreCase(playerName)) {
                return Optional.of(account);
            }
        }
        return Optional.empty();
    }

    /** Registers a new account bound to the player. Returns false when the username is taken. */
    public boolean register(final UUID player, final String playerName, final String username, final String password) {
        // Only the username is checked; a player who already has an account gets it replaced,
        // because the new one is stored under the same UUID key.
        if (this.findByUsername(username).isPresent()) {
            return false;
        }

        final Account account = new Account();
        account.username = username;
        account.playerName = playerName;
        account.uuid = player.toString();
        // A fresh random salt per account makes equal passwords give different hashes.
        account.salt = newSalt();
        account.hash = hash(account.salt, password);

        this.accounts.put(player.toString(), account);
        this.save();
        return true;
    }

    /** Checks a login attempt against the account table. */
    public boolean authenticate(final UUID player, final String username, final String password, final boolean simple) {
        // Simple mode finds the account by the player's own UUID and ignores the username; normal
        // mode finds it by username.
        final Account account = simple
                ? this.accountOf(player)
                : this.findByUsername(username).orElse(null);

        if (account == null) {
            return false;
        }

        // In normal mode the username must belong to this player's account, so the right password
        // for another player's username still fails.
        if (!simple && !account.uuid.equals(player.toString())) {
            return false;
        }

        // Recomputes the hash with the stored salt; with salt "ab" and password "pw", the string
        // "abpw" is hashed and compared.
        return account.hash.equals(hash(account.salt, password));
    }

    public EditResult editNormal(final String oldUsername, final String oldPassword, final String newUsername, final String newPassword) {
        final Account account = this.findByUsername(oldUsername).orElse(null);
        if (account == null) {
            return EditResult.NOT_FOUND;
        }

        if (!account.hash.equals(hash(account.salt, oldPassword))) {
            return EditResult.BAD_PASSWORD;
        }

        final Optional<Account> existing = this.findByUsername(newUsername);
        // The new name may match this same account, so keeping the username or changing only its
        // case is allowed.
        if (existing.isPresent() && existing.get() != account) {
            return EditResult.NAME_TAKEN;
        }

        account.username = newUsername;
        // A new salt is drawn on every change, even when the new password equals the old one.
        account.salt = newSalt();
        account.hash = hash(account.salt, newPassword);
        this.save();
        return EditResult.OK;
    }

    public EditResult editSimple(final String playerName, final String oldPassword, final String newPassword) {
        // Simple mode finds the account by its bound player name, ignoring case, and changes only
        // the password.
        final Account account = this.findByPlayerName(playerName).orElse(null);
        if (account == null) {
            return EditResult.NOT_FOUND;
        }

        if (!account.hash.equals(hash(account.salt, oldPassword))) {
            return EditResult.BAD_PASSWORD;
        }

        account.salt = newSalt();
        account.hash = hash(account.salt, newPassword);
        this.save();
        return EditResult.OK;
    }

    public List<Account> accounts() {
        // The list is new, but the Account objects are the stored ones, so edits to them change
        // the table and are written by the next save.
        return new ArrayList<>(this.accounts.values());
    }

    // ---- Sessions ----

    public void onJoin(final ServerPlayer player, final MinecraftServer server) {
        if (!OxycarbideConfig.get().isLoginEnabled()) {
            return;
        }

        final UUID uuid = player.getUUID();
        // Cleared so a rejoining player stays unauthenticated until they log in again.
        this.authenticated.remove(uuid);

        final OxycarbideConfig config = OxycarbideConfig.get();
        final boolean existing = this.hasAccount(uuid);
        // Both limits are in ticks; a player without an account gets the first-time limit.
        final int time = existing ? config.getLoginTime() : config.getLoginTimeFirst();
        // Rounds ticks up to whole seconds, at least 1: 600 ticks gives 619 / 20 = 30 s, 1 tick
        // gives 1 s, and 0 ticks gives 0, which is raised to 1.
        final int seconds = Math.max(1, (time + 19) / 20);

        final ServerLevel level = player.level();
        // The deadline is the current tick count plus the limit, and this session replaces any
        // earlier one for the same player.
        this.sessions.put(uuid, new Session(level, player.getX(), player.getY(), player.getZ(),
                player.getYRot(), player.getXRot(), server.getTickCount() + time));

        if (existing) {
            player.sendSystemMessage(LoginTexts.component("prompt_login", seconds));
        } else {
            player.sendSystemMessage(LoginTexts.component("welcome"));
            player.sendSystemMessage(LoginTexts.component("prompt_register", seconds));
        }
    }

    public void onDisconnect(final ServerPlayer player) {
        // Both entries are removed, so a rejoin starts over in onJoin.
        this.sessions.remove(player.getUUID());
        this.authenticated.remove(player.getUUID());
    }

    public void markAuthenticated(final UUID player) {
        // Removing the session lifts the lock, since isLocked needs a session to be present.
        this.sessions.remove(player);
        this.authenticated.add(player);
    }

    public boolean isAuthenticated(final UUID player) {
        return this.authenticated.contains(player);
    }

    /** A player is locked while login is enabled and they have a pending, unauthenticated session. */
    public boolean isLocked(final ServerPlayer player) {
        if (!OxycarbideConfig.get().isLoginEnabled()) {
            return false;
        }

        final UUID uuid = player.getUUID();
        // Both must hold: a session marks the player as pending, and an authenticated player stays
        // unlocked even if a session lingers.
        return this.sessions.containsKey(uuid) && !this.authenticated.contains(uuid);
    }

    public boolean isLocked(final Player player) {
        // Only server-side ServerPlayer instances can be locked; any other Player, including a
        // client-side one, is reported unlocked.
        return player instanceof ServerPlayer serverPlayer && !player.level().isClientSide() && this.isLocked(serverPlayer);
    }

    /** Freezes pending players each tick, and kicks them once their time runs out. */
    public void tick(final MinecraftServer server) {
        // While login is disabled, pending sessions are kept but neither frozen nor kicked.
        if (this.sessions.isEmpty() || !OxycarbideConfig.get().isLoginEnabled()) {
            return;
        }

        final Iterator<Map.Entry<UUID, Session>> iterator = this.sessions.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<UUID, Session> entry = iterator.next();
            final ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());

            // Sessions of offline or already authenticated players are dropped here as a backstop.
            if (player == null || this.authenticated.contains(entry.getKey())) {
                iterator.remove();
                continue;
            }

            final Session session = entry.getValue();
            // At or past the deadline, the session is removed through the iterator before the
            // kick, so this player is not handled again in the loop.
            if (server.getTickCount() >= session.deadlineTick) {
                iterator.remove();
                player.connection.disconnect(Component.translatable("oxycarbide.login.timeout"));
                continue;
            }

            // Snap the player back to the spot they joined at so they cannot walk away.
            player.setDeltaMovement(0, 0, 0);
            // The tolerances of 0.001 blocks and 0.01 degrees avoid a teleport every tick for tiny
            // drift, so only a real move or turn is reset.
            if (Math.abs(player.getX() - session.x) > 0.001
                    || Math.abs(player.getY() - session.y) > 0.001
                    || Math.abs(player.getZ() - session.z) > 0.001
                    || Math.abs(player.getYRot() - session.yaw) > 0.01
                    || Math.abs(player.getXRot() - session.pitch) > 0.01) {
                player.connection.teleport(session.x, session.y, session.z, session.yaw, session.pitch);
            }
        }
    }

    // ---- Login requests ----

    public void recordRequest(final String playerName, final String username, final boolean success) {
        final long now = System.currentTimeMillis();
        this.requests.add(new LoginRequest(now, playerName, username, success));

        // Keep only the current server session, limited to the last 24 hours.
        final long cutoff = Math.max(this.serverStartMillis, now - REQUEST_WINDOW_MILLIS);
        // With a start 2 hours ago the cutoff is the start time; with a start 30 hours ago it is
        // now minus 24 hours.
        this.requests.removeIf(request -> request.time() < cutoff);
    }

    public List<LoginRequest> requests() {
        // The filter is repeated because entries can pass the cutoff between recordings; the
        // stored list is left as is and a new list is returned.
        final long cutoff = Math.max(this.serverStartMillis, System.currentTimeMillis() - REQUEST_WINDOW_MILLIS);
        final List<LoginRequest> result = new ArrayList<>();
        for (final LoginRequest request : this.requests) {
            if (request.time() >= cutoff) {
                result.add(request);
            }
        }
        return result;
    }

    public void clear() {
        // Accounts and the file path are kept; only runtime state is cleared.
        this.sessions.clear();
        this.authenticated.clear();
        this.requests.clear();
    }

    // ---- Hashing ----

    private static String newSalt() {
        final byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        // 16 random bytes become a 32-character hex string.
        return toHex(bytes);
    }

    private static String hash(final String salt, final String password) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The hex salt is prepended to the password and the UTF-8 bytes are hashed; the
            // 32-byte digest becomes 64 hex characters.
            return toHex(digest.digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (final NoSuchAlgorithmException e) {
            // Every Java platform is required to provide SHA-256, so this is treated as an
            // unrecoverable state.
            throw new IllegalStateException("SHA-256 is not available", e);
        }
    }

    private static String toHex(final byte[] bytes) {
        final StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (final byte b : bytes) {
            // The mask keeps four bits after sign extension: byte -1 (0xFF) shifts to -1, masks to
            // 15 and prints "f", and forDigit gives lowercase letters.
            builder.append(Character.forDigit((b >> 4) & 0xF, 16));
            builder.append(Character.forDigit(b & 0xF, 16));
        }
        return builder.toString();
    }
}
