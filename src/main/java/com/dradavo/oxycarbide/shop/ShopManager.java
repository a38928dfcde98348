package com.dradavo.oxycarbide.shop;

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
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;

/** Loader and in-memory index for the shop files under {@code oxycarbide/shop/config/}. */
public final class ShopManager {
    /**
     * Singleton; map keys are lower-cased so lookups ignore case, while ShopDefinition.id keeps
     * the file's own spelling.
     */
    private static final ShopManager INSTANCE = new ShopManager();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String DIRECTORY = "oxycarbide/shop/config";
    private static final String EXAMPLE_ID = "example";

    /** Lower-cased file id -> definition. */
    private final Map<String, ShopDefinition> shops = new LinkedHashMap<>();

    /** Directory current shops were loaded from. */
    private Path directory;

    private ShopManager() {
    }

    public static ShopManager get() {
        return INSTANCE;
    }

    /** Directory current shops were loaded from. */
    public Path directory() {
        return directory;
    }

    /** Reloads every shop file; writes one example when the directory is empty. */
    public void load() {
        // Cleared first, so a failed create or list leaves no shops rather than stale ones.
        shops.clear();
        // Shops live under the Fabric config directory, shared by every world, unlike nicknames
        // and prompt modes.
        directory = FabricLoader.getInstance().getConfigDir().resolve(DIRECTORY);
        try {
            Files.createDirectories(directory);
        } catch (IOException e) {
            Oxycarbide.LOGGER.warn("Failed to create the shop directory {}", directory, e);
            return;
        }
        List<Path> files;
        try (Stream<Path> stream = Files.list(directory)) {
            // The extension is matched case-insensitively. Sorting fixes the load order; when two
            // file names differ only in case, the later file replaces the earlier definition under
            // the same key.
            files = stream
                    .filter(path -> path.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".json"))
                    .sorted()
                    .toList();
        } catch (IOException e) {
            Oxycarbide.LOGGER.warn("Failed to list the shop directory {}", directory, e);
            return;
        }
        // The example is written only when no .json file exists; other files in the directory do
        // not prevent it.
        if (files.isEmpty()) {
            Path example = writeExample();
            if (example != null) {
                parse(example);
            }
        } else {
            for (Path file : files) {
                parse(file);
            }
        }
        Oxycarbide.LOGGER.info("Loaded {} shop GUI(s) from {}", shops.size(), directory);
    }

    private void parse(Path path) {
        String fileName = path.getFileName().toString();
        // Strips the last five characters, which also works for an upper-case ".JSON" suffix.
        String id = fileName.substring(0, fileName.length() - ".json".length());
        try {
            ShopDefinition shop = GSON.fromJson(Files.readString(path, StandardCharsets.UTF_8), ShopDefinition.class);
            // Gson returns null for an empty file.
            if (shop == null) {
                Oxycarbide.LOGGER.warn("Shop file {} is empty", path);
                return;
            }
            shop.id = id;
            // Blank titles fall back to the id; items can be null when the JSON sets it to null.
            if (shop.title == null || shop.title.isBlank()) {
                shop.title = id;
            }
            if (shop.items == null) {
                shop.items = new ArrayList<>();
            }
            // Clamped to 1-6 so the GUI never asks for an invalid chest size.
            shop.rows = Math.max(1, Math.min(6, shop.rows));
            shops.put(id.toLowerCase(Locale.ROOT), shop);
        } catch (IOException | JsonSyntaxException e) {
            Oxycarbide.LOGGER.warn("Failed to read shop file {}", path, e);
        }
    }

    /** Writes the example shop when the directory has no shop files, returning its path. */
    private Path writeExample() {
        ShopDefinition shop = new ShopDefinition();
        shop.title = "示例商店";
        shop.rows = 3;
        ShopItemDefinition buy = new ShopItemDefinition();
        buy.row = 2;
        buy.column = 2;
        buy.display = "minecraft:diamond";
        buy.enchanted = true;
        buy.name = "钻石";
        buy.lore = List.of("示例：左键购买");
        buy.type = "buy";
        buy.item = "minecraft:diamond";
        buy.amount = 1;
        buy.price = 100;
        ShopItemDefinition sell = new ShopItemDefinition();
        sell.row = 2;
        sell.column = 4;
        sell.display = "minecraft:emerald";
        sell.name = "绿宝石";
        sell.lore = List.of("示例：左键出售");
        sell.type = "sell";
        sell.item = "minecraft:emerald";
        sell.amount = 1;
        sell.price = 50;
        shop.items.add(buy);
        shop.items.add(sell);
        // Only reached when no .json file exists, so this never replaces a listed shop file.
        Path path = directory.resolve(EXAMPLE_ID + ".json");
        try {
            Files.writeString(path, GSON.toJson(shop), StandardCharsets.UTF_8);
            return path;
        } catch (IOException e) {
            Oxycarbide.LOGGER.warn("Failed to write the example shop to {}", path, e);
            return null;
        }
    }

    /** The shop with the given file id, if present. */
    public ShopDefinition get(String id) {
        // id must be non-null; it is lower-cased to match the map keys.
        return shops.get(id.toLowerCase(Locale.ROOT));
    }

    /**
     * Creates an empty shop file and indexes it, returning its definition; {@code null}
     * when the directory is unavailable, the id is taken (also by a file that did not load),
     * or the write fails. A blank or {@code ~} id picks the first free {@code shopN}.
     */
    public ShopDefinition create(String title, String requestedId) {
        // Null only before the first load; after a failed load the path is still set.
        Path dir = directory;
        if (dir == null) {
            return null;
        }
        String id = requestedId;
        if (id == null || id.isBlank() || "~".equals(id)) {
            id = generateId();
        }
        // Ids that differ only in case count as taken, and so does a file that failed to load.
        if (shops.containsKey(id.toLowerCase(Locale.ROOT)) || Files.exists(dir.resolve(id + ".json"))) {
            return null;
        }
        ShopDefinition shop = new ShopDefinition();
        shop.id = id;
        shop.title = title == null || title.isBlank() ? id : title;
        // New shops start with 6 rows and no items.
        shop.rows = 6;
        Path path = dir.resolve(id + ".json");
        try {
            Files.writeString(path, GSON.toJson(shop), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Oxycarbide.LOGGER.warn("Failed to write the new shop to {}", path, e);
            return null;
        }
        // Indexed only after the file is written, so a failed write leaves the map unchanged.
        shops.put(id.toLowerCase(Locale.ROOT), shop);
        return shop;
    }

    /** The first free {@code shopN} id. */
    private String generateId() {
        // Starts at size + 1: with shop1 and shop3 loaded, size is 2, shop3 is taken and shop4 is
        // returned, so shop2 is not reused.
        int number = shops.size() + 1;
        String candidate = "shop" + number;
        while (shops.containsKey(candidate.toLowerCase(Locale.ROOT)) || Files.exists(directory.resolve(candidate + ".json"))) {
            number++;
            candidate = "shop" + number;
        }
        return candidate;
    }

    /** Whether a shop with the given file id exists. */
    public boolean contains(String id) {
        return shops.containsKey(id.toLowerCase(Locale.ROOT));
    }

    /** The loaded definitions, in load order. */
    public List<ShopDefinition> all() {
        // Returns a copy, so callers cannot change the index.
        return new ArrayList<>(shops.values());
    }

    public int size() {
        return shops.size();
    }
}
