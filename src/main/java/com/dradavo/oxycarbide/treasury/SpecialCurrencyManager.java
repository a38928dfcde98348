/*
 * Keeps a per-world store of named special currencies, each with a rate, together with each
 * currency's player balances and last known player names, and saves all of it as one
 * pretty-printed JSON file in the world root. One shared instance is used. load(server) must run
 * first because it sets the file path. create, add, forceCut and transfer write the whole store
 * back through save() after each change. Currency names are matched without regard to case through
 * a lower-cased key that indexes all three maps in Data, while players are keyed by the string
 * form of their UUID.
 */
package com.dradavo.oxycarbide.treasury;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dradavo.oxycarbide.Oxycarbide;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

public final class SpecialCurrencyManager {
	private static final SpecialCurrencyManager INSTANCE = new SpecialCurrencyManager();
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final String FILE_NAME = "oxycarbide_sptreasury.json";

	/**
	 * Replaced as a whole by load() and clear(); load only assigns a parsed result after a null
	 * check and then normalizes it.
	 */
	private Data data = new Data();
	/**
	 * Null before load() and after a failed read, which makes save() a no-op.
	 */
	private Path file;

	private SpecialCurrencyManager() {
	}

	public static SpecialCurrencyManager get() {
		return INSTANCE;
	}

	public void load(MinecraftServer server) {
		// Reset first, so a missing file or a failed read leaves an empty store instead of the
		// previous world's data.
		data = new Data();
		file = server.getWorldPath(LevelResource.ROOT).resolve(FILE_NAME);
		if (!Files.exists(file)) {
			return;
		}
		try {
			// Gson returns null for empty content, in which case the fresh empty Data is kept.
			Data loaded = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), Data.class);
			if (loaded != null) {
				data = loaded;
				// Replaces any map that the JSON set to null, so later lookups can index the maps
				// without null checks.
				data.normalize();
			}
		} catch (IOException | JsonSyntaxException e) {
			Oxycarbide.LOGGER.warn("Failed to read special currencies from {}", file, e);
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
			// Rewrites the full store on every call; a write error is only logged, and the
			// in-memory data stays as it is.
			Files.writeString(file, GSON.toJson(data), StandardCharsets.UTF_8);
		} catch (IOException e) {
			Oxycarbide.LOGGER.warn("Failed to write special currencies to {}", file, e);
		}
	}

	/**
	 * Registers a new special currency definition.
	 *
	 * @return false when a currency with the same name already exists
	 */
	public boolean create(String name, double rate) {
		// The stored name keeps the caller's casing, but after "Gold" exists, create("GOLD", …)
		// finds the key "gold" and returns false.
		String key = key(name);
		if (data.currencies.containsKey(key)) {
			return false;
		}
		Currency currency = new Currency();
		currency.name = name;
		currency.rate = rate;
		data.currencies.put(key, currency);
		save();
		return true;
	}

	public boolean exists(String name) {
		return data.currencies.containsKey(key(name));
	}

	public Currency currency(String name) {
		return data.currencies.get(key(name));
	}

	public long balance(String name, UUID player) {
		Map<String, Long> balances = data.balances.get(key(name));
		// An unknown currency or player reads as 0.
		return balances == null ? 0 : balances.getOrDefault(player.toString(), 0L);
	}

	/**
	 * Does not require the currency to exist; the balance map is created on demand, and merge adds
	 * to any existing value (5 plus 3 gives 8).
	 */
	public void add(String name, UUID player, String playerName, long amount) {
		String key = key(name);
		Map<String, Long> balances = data.balances.computeIfAbsent(key, ignored -> new LinkedHashMap<>());
		balances.merge(player.toString(), amount, Long::sum);
		data.names.computeIfAbsent(key, ignored -> new LinkedHashMap<>()).put(player.toString(), playerName);
		save();
	}

	/**
	 * Subtracts without any floor, so a balance of 10 cut by 15 is stored and returned as -5.
	 */
	public long forceCut(String name, UUID player, String playerName, long amount) {
		String key = key(name);
		Map<String, Long> balances = data.balances.computeIfAbsent(key, ignored -> new LinkedHashMap<>());
		long newBalance = balances.getOrDefault(player.toString(), 0L) - amount;
		balances.put(player.toString(), newBalance);
		data.names.computeIfAbsent(key, ignored -> new LinkedHashMap<>()).put(player.toString(), playerName);
		save();
		return newBalance;
	}

	/**
	 * Only the sender's balance is checked: 10 minus 4 leaves 6 and adds 4 to the recipient. Only
	 * the recipient's name is recorded, and nothing is saved when the check fails.
	 */
	public boolean transfer(String name, UUID from, UUID to, String toName, long amount) {
		String key = key(name);
		Map<String, Long> balances = data.balances.computeIfAbsent(key, ignored -> new LinkedHashMap<>());
		long balance = balances.getOrDefault(from.toString(), 0L);
		if (balance < amount) {
			return false;
		}
		balances.put(from.toString(), balance - amount);
		balances.merge(to.toString(), amount, Long::sum);
		data.names.computeIfAbsent(key, ignored -> new LinkedHashMap<>()).put(to.toString(), toName);
		save();
		return true;
	}

	/**
	 * Looks up a player by name among accounts known for one specific currency.
	 */
	public UUID findByName(String name, String playerName) {
		// Searches only the names recorded by add, forceCut and transfer for this currency, and
		// returns the first match in insertion order.
		Map<String, String> names = data.names.get(key(name));
		if (names == null) {
			return null;
		}
		for (Map.Entry<String, String> entry : names.entrySet()) {
			if (entry.getValue() != null && entry.getValue().equalsIgnoreCase(playerName)) {
				try {
					return UUID.fromString(entry.getKey());
				} catch (IllegalArgumentException ignored) {
					// A key that is not a UUID is logged and skipped, and the search goes on to
					// later entries.
					Oxycarbide.LOGGER.warn("Skipping invalid special currency account id {}", entry.getKey());
				}
			}
		}
		return null;
	}

	public List<Currency> currencies() {
		// A new list, but it holds the same Currency objects as the store.
		return new ArrayList<>(data.currencies.values());
	}

	public void clear() {
		// Does not save and keeps the file path.
		data = new Data();
	}

	private static String key(String name) {
		// Locale.ROOT keeps the keys independent of the server's default locale, for example the
		// Turkish dotted I.
		return name.toLowerCase(Locale.ROOT);
	}

	public static final class Currency {
		public String name = "";
		/**
		 * Kept at 1.0 when a stored currency has no rate field.
		 */
		public double rate = 1.0D;
	}

	/**
	 * Root of the JSON file; all three maps are keyed by the lower-cased currency name.
	 */
	public static final class Data {
		public Map<String, Currency> currencies = new LinkedHashMap<>();
		public Map<String, Map<String, Long>> balances = new LinkedHashMap<>();
		public Map<String, Map<String, String>> names = new LinkedHashMap<>();

		void normalize() {
			if (currencies == null) {
				currencies = new LinkedHashMap<>();
			}
			if (balances == null) {
				balances = new LinkedHashMap<>();
			}
			if (names == null) {
				names = new LinkedHashMap<>();
			}
		}
	}
}
