/*
 * Keeps a per-world map of main treasury accounts keyed by the player UUID string, with a name and
 * a long balance in each entry, saved as a pretty-printed JSON object in the world root. One
 * shared instance is used. load(server) sets the path and refills the map, the methods that change
 * an account save the whole map, and clear() only empties memory. After a failed read the path is
 * null, so nothing is written.
 */
package com.dradavo.oxycarbide.treasury;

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
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

public final class TreasuryManager {
	private static final TreasuryManager INSTANCE = new TreasuryManager();
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	/**
	 * A TypeToken is needed because the generic map type is erased at runtime, and Gson needs it
	 * to build Entry values.
	 */
	private static final Type FILE_TYPE = new TypeToken<Map<String, Entry>>() {
	}.getType();
	private static final String FILE_NAME = "oxycarbide_treasury.json";

	/**
	 * Final, so load() clears and refills this map instead of replacing it.
	 */
	private final Map<String, Entry> accounts = new LinkedHashMap<>();
	private Path file;

	private TreasuryManager() {
	}

	public static TreasuryManager get() {
		return INSTANCE;
	}

	public void load(MinecraftServer server) {
		accounts.clear();
		file = server.getWorldPath(LevelResource.ROOT).resolve(FILE_NAME);
		if (!Files.exists(file)) {
			return;
		}
		try {
			Map<String, Entry> loaded = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), FILE_TYPE);
			if (loaded != null) {
				accounts.putAll(loaded);
			}
		} catch (IOException | JsonSyntaxException e) {
			Oxycarbide.LOGGER.warn("Failed to read treasury accounts from {}", file, e);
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
			Files.writeString(file, GSON.toJson(accounts, FILE_TYPE), StandardCharsets.UTF_8);
		} catch (IOException e) {
			Oxycarbide.LOGGER.warn("Failed to write treasury accounts to {}", file, e);
		}
	}

	public long balance(UUID player) {
		Entry entry = accounts.get(player.toString());
		return entry == null ? 0 : entry.balance;
	}

	/**
	 * Creates a zero-balance entry, or fills in a blank name without overwriting an existing one;
	 * it saves only when something changed.
	 */
	public void ensureAccount(UUID player, String name) {
		Entry entry = accounts.get(player.toString());
		if (entry == null) {
			entry = new Entry();
			entry.uuid = player.toString();
			entry.name = name;
			accounts.put(player.toString(), entry);
			save();
		} else if (entry.name == null || entry.name.isBlank()) {
			entry.name = name;
			save();
		}
	}

	public void add(UUID player, String name, long amount) {
		// An entry created here keeps an empty uuid; all() fills that field in from the key.
		Entry entry = accounts.computeIfAbsent(player.toString(), ignored -> new Entry());
		entry.name = name;
		// The balance is clamped at zero: 5 plus -8 gives 0, not -3.
		entry.balance = Math.max(0L, entry.balance + amount);
		save();
	}

	/**
	 * Fails without changing anything when there is no account or too little money; a balance of
	 * 10 cut by 10 leaves 0 and returns true.
	 */
	public boolean cut(UUID player, long amount) {
		Entry entry = accounts.get(player.toString());
		if (entry == null || entry.balance < amount) {
			return false;
		}
		entry.balance -= amount;
		save();
		return true;
	}

	/**
	 * May go below zero (3 minus 5 gives -2) and keeps an existing name.
	 */
	public long forceCut(UUID player, String name, long amount) {
		Entry entry = accounts.computeIfAbsent(player.toString(), ignored -> new Entry());
		if (entry.name == null || entry.name.isBlank()) {
			entry.name = name;
		}
		entry.balance -= amount;
		save();
		return entry.balance;
	}

	/**
	 * The source must already exist and hold at least the amount. The target is created only after
	 * that check passes.
	 */
	public boolean transfer(UUID from, UUID to, String toName, long amount) {
		Entry source = accounts.get(from.toString());
		if (source == null || source.balance < amount) {
			return false;
		}
		Entry target = accounts.computeIfAbsent(to.toString(), ignored -> new Entry());
		if (target.name == null || target.name.isBlank()) {
			target.name = toName;
		}
		source.balance -= amount;
		target.balance += amount;
		save();
		return true;
	}

	/**
	 * Returns the first case-insensitive name match in insertion order, skipping keys that are not
	 * UUIDs.
	 */
	public UUID findByName(String name) {
		for (Map.Entry<String, Entry> entry : accounts.entrySet()) {
			Entry account = entry.getValue();
			if (account.name != null && account.name.equalsIgnoreCase(name)) {
				try {
					return UUID.fromString(entry.getKey());
				} catch (IllegalArgumentException ignored) {
					Oxycarbide.LOGGER.warn("Skipping invalid treasury account id {}", entry.getKey());
				}
			}
		}
		return null;
	}

	public List<Entry> all() {
		List<Entry> result = new ArrayList<>();
		for (Map.Entry<String, Entry> entry : accounts.entrySet()) {
			// Copies the map key into uuid, because entries made by add, forceCut or transfer
			// leave that field empty; the list holds the live entries.
			entry.getValue().uuid = entry.getKey();
			result.add(entry.getValue());
		}
		result.sort(Comparator.comparing(entry -> entry.name, String.CASE_INSENSITIVE_ORDER));
		return result;
	}

	public void clear() {
		accounts.clear();
	}

	public static final class Entry {
		public String uuid = "";
		public String name = "";
		public long balance;
	}
}
