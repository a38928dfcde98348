/*
 * Keeps the global market's listings, the items waiting to be handed back to their owners, and the
 * screen layout in one shared instance. load must run first with the server: it resolves the two
 * world-folder files and the config layout file, reads them, then prunes expired listings into the
 * pending list. Mutating calls write the affected JSON file at once, and takePending and prune
 * write only when something changed. The layout helpers describe a chest grid whose first and last
 * rows hold no listings, the last row carrying the previous and next buttons.
 */
package com.dradavo.oxycarbide.market;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dradavo.oxycarbide.Oxycarbide;
import com.dradavo.oxycarbide.config.OxycarbideConfig;
import com.dradavo.oxycarbide.shop.ShopItemDefinition;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

public final class MarketManager {
    private static final MarketManager INSTANCE = new MarketManager();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type LIST_TYPE = new TypeToken<List<MarketListing>>() { }.getType();
    private static final String FILE_NAME = "oxycarbide_market.json";
    private static final String PENDING_FILE = "oxycarbide_market_pending.json";
    private static final String LAYOUT_FILE = "globalshop_default.json";
    private static final Type PENDING_TYPE = new TypeToken<List<PendingReturn>>() { }.getType();

    private static final Random RANDOM = new Random();
    public static final int DEFAULT_MINUTES = 180;

    private final List<MarketListing> listings = new ArrayList<>();
    private final List<PendingReturn> pending = new ArrayList<>();
    private MarketLayout layout = new MarketLayout();
    /**
     * Null before load, and set back to null when its file fails to parse, which makes save or
     * savePending do nothing for the rest of the session.
     */
    private Path file;
    private Path pendingFile;
    private Path layoutPath;

    private MarketManager() {
    }

    public static MarketManager get() {
        return INSTANCE;
    }

    public void load(MinecraftServer server) {
        // Both lists are cleared so a second load, for example on another server start, replaces
        // the state instead of merging into it.
        listings.clear();
        pending.clear();
        file = server.getWorldPath(LevelResource.ROOT).resolve(FILE_NAME);
        pendingFile = server.getWorldPath(LevelResource.ROOT).resolve(PENDING_FILE);
        layoutPath = FabricLoader.getInstance().getConfigDir().resolve("oxycarbide").resolve(LAYOUT_FILE);
        if (Files.exists(file)) {
            try {
                List<MarketListing> loaded = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), LIST_TYPE);
                // Gson returns null for empty file content, which would otherwise fail in addAll.
                if (loaded != null) {
                    listings.addAll(loaded);
                }
            } catch (IOException | JsonSyntaxException exception) {
                Oxycarbide.LOGGER.warn("Failed to read the market from {}", file, exception);
                // Without a path save() writes nothing, so the unread file is not replaced.
                file = null;
            }
        }
        if (Files.exists(pendingFile)) {
            try {
                List<PendingReturn> loaded = GSON.fromJson(Files.readString(pendingFile, StandardCharsets.UTF_8),
                    PENDING_TYPE);
                if (loaded != null) {
                    pending.addAll(loaded);
                }
            } catch (IOException | JsonSyntaxException exception) {
                Oxycarbide.LOGGER.warn("Failed to read pending market returns from {}", pendingFile, exception);
                pendingFile = null;
            }
        }
        loadLayout();
        // Runs last so the expiry sweep sees the freshly read listings; expired ones move into
        // pending and both files are rewritten during startup.
        prune();
    }

    private void loadLayout() {
        // Reset first so a failed or null parse falls back to the built-in defaults. When the file
        // is missing, the named defaults are written to disk and used by this load too.
        layout = new MarketLayout();
        if (!Files.exists(layoutPath)) {
            writeDefaultLayout();
            return;
        }
        try {
            MarketLayout loaded = GSON.fromJson(Files.readString(layoutPath, StandardCharsets.UTF_8), MarketLayout.class);
            if (loaded != null) {
                layout = loaded;
            }
        } catch (IOException | JsonSyntaxException exception) {
            Oxycarbide.LOGGER.warn("Failed to read the market layout from {}", layoutPath, exception);
        }
        // JSON can set these fields to null or to out-of-range values explicitly, so each one is
        // restored before use; rows is clamped to 2..6, so 1 becomes 2 and 9 becomes 6.
        if (layout.title == null || layout.title.isBlank()) {
            layout.title = "世界市场";
        }
        layout.rows = Math.max(2, Math.min(6, layout.rows));
        if (layout.previous == null) {
            layout.previous = new ShopItemDefinition();
        }
        if (layout.next == null) {
            layout.next = new ShopItemDefinition();
        }
        if (layout.frame == null) {
            layout.frame = new ArrayList<>();
        }
        // Frame entries may only redirect or stay inert: any entry whose typeLower is neither
        // redirect nor placeholder is rewritten to placeholder.
        for (ShopItemDefinition item : layout.frame) {
            String type = item.typeLower();
            if (!"redirect".equals(type) && !"placeholder".equals(type)) {
                item.type = "placeholder";
            }
        }
    }

    /**
     * The defaults become the live layout before the write is tried, so a failed write still
     * leaves a usable layout for this session; they skip the normalisation in loadLayout because
     * they are already valid.
     */
    private void writeDefaultLayout() {
        MarketLayout defaults = new MarketLayout();
        defaults.title = "世界市场";
        defaults.rows = 6;
        defaults.previous.name = "上一页";
        defaults.previous.display = "minecraft:paper";
        defaults.previous.lore = List.of("点击查看上一页");
        defaults.next.name = "下一页";
        defaults.next.display = "minecraft:paper";
        defaults.next.lore = List.of("点击查看下一页");
        layout = defaults;
        try {
            Files.createDirectories(layoutPath.getParent());
            Files.writeString(layoutPath, GSON.toJson(defaults), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            Oxycarbide.LOGGER.warn("Failed to write the default market layout to {}", layoutPath, exception);
        }
    }

    public void save() {
        if (file == null) {
            return;
        }
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(listings, LIST_TYPE), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            Oxycarbide.LOGGER.warn("Failed to write the market to {}", file, exception);
        }
    }

    public void savePending() {
        if (pendingFile == null) {
            return;
        }
        try {
            Files.createDirectories(pendingFile.getParent());
            Files.writeString(pendingFile, GSON.toJson(pending, PENDING_TYPE), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            Oxycarbide.LOGGER.warn("Failed to write pending market returns to {}", pendingFile, exception);
        }
    }

    /**
     * The entry is persisted immediately, so a return queued by prune survives a restart even if
     * the listings file is not written.
     */
    public void addPending(String owner, String itemName, JsonElement item) {
        PendingReturn entry = new PendingReturn();
        entry.owner = owner;
        entry.itemName = itemName;
        entry.item = item;
        pending.add(entry);
        savePending();
    }

    /**
     * Removes every entry for this player in one pass, keeping their queue order, and matches on
     * the UUID's string form; the file is rewritten only when at least one entry was taken, and an
     * empty list is returned otherwise.
     */
    public List<PendingReturn> takePending(UUID owner) {
        List<PendingReturn> result = new ArrayList<>();
        String id = owner.toString();
        pending.removeIf(entry -> {
            if (id.equals(entry.owner)) {
                result.add(entry);
                return true;
            }
            return false;
        });
        if (!result.isEmpty()) {
            savePending();
        }
        return result;
    }

    public MarketLayout layout() {
        return layout;
    }

    /**
     * Returns a copy, so callers can iterate while add, remove or prune change the backing list.
     */
    public List<MarketListing> all() {
        return new ArrayList<>(listings);
    }

    /**
     * Linear scan that returns the first listing whose id matches, or null for a null or unknown
     * id.
     */
    public MarketListing find(String id) {
        if (id == null) {
            return null;
        }
        for (MarketListing listing : listings) {
            if (listing.id.equals(id)) {
                return listing;
            }
        }
        return null;
    }

    public void add(MarketListing listing) {
        listings.add(listing);
        save();
    }

    /**
     * Returns the removed listing, or null when none matched; the file is written only when
     * something was removed.
     */
    public MarketListing remove(String id) {
        MarketListing listing = find(id);
        if (listing != null) {
            listings.remove(listing);
            save();
        }
        return listing;
    }

    public boolean isExpired(MarketListing listing) {
        // A listing expires at the exact millisecond its timestamp is reached.
        return listing.expiresAt > 0 && listing.expiresAt <= System.currentTimeMillis();
    }

    /**
     * Expired listings are collected first and removed afterwards, so the list is never modified
     * while it is being iterated. Each expired item is queued for its seller through addPending,
     * which saves pending once per item, then the listings are saved once. Returns whether
     * anything expired.
     */
    public boolean prune() {
        List<MarketListing> expired = new ArrayList<>();
        for (MarketListing listing : listings) {
            if (isExpired(listing)) {
                expired.add(listing);
            }
        }
        if (expired.isEmpty()) {
            return false;
        }
        for (MarketListing listing : expired) {
            listings.remove(listing);
            addPending(listing.seller, listing.itemName, listing.item);
        }
        save();
        return true;
    }

    public String newId() {
        String id;
        do {
            // nextDouble lies in [0, 1), so the value is a 10-digit number from 1000000000 up to
            // 9999999999; a draw of 0.5 gives 5500000000. The loop retries until no current
            // listing uses the id.
            long value = 1000000000L + (long) (RANDOM.nextDouble() * 9_000_000_000L);
            id = Long.toString(value);
        } while (find(id) != null);
        return id;
    }

    public int rows() {
        // Clamped again because the layout fields are public and can change after loadLayout
        // normalised them.
        return Math.max(2, Math.min(6, layout.rows));
    }

    public int listingSlots() {
        // With 6 rows this gives 36 listing slots; with 2 rows it gives 0.
        return (rows() - 2) * 9;
    }

    public int firstListingSlot() {
        return 9;
    }

    public int prevSlot() {
        // With 6 rows the previous button sits in slot 45 and the next button in slot 53, the two
        // ends of the last row.
        return (rows() - 1) * 9;
    }

    public int nextSlot() {
        return (rows() - 1) * 9 + 8;
    }

    public int pageCount() {
        int slots = listingSlots();
        // Only 2 rows leaves no listing slots, so this guard avoids a division by zero and reports
        // a single page.
        if (slots <= 0) {
            return 1;
        }
        // 37 listings over 36 slots gives ceil(1.03) = 2 pages; with no listings the result is
        // kept at 1.
        int count = (int) Math.ceil((double) listings.size() / slots);
        return Math.max(1, count);
    }

    /**
     * Pages are 1-based, and page 0 or lower is treated as the first page. With 36 slots, page 2
     * covers indexes 36 to 71, capped at the list size. The result is a subList view of the live
     * listings, not a copy, and a page past the end yields an empty list.
     */
    public List<MarketListing> page(int page) {
        int slots = listingSlots();
        int start = Math.max(0, (page - 1) * slots);
        int end = Math.min(listings.size(), start + slots);
        if (start >= end) {
            return List.of();
        }
        return listings.subList(start, end);
    }

    public static String currencyLabel(String currency) {
        // Null, blank or any casing of normal falls back to the currency name from the
        // configuration.
        if (currency != null && !currency.isBlank() && !"normal".equalsIgnoreCase(currency)) {
            return currency;
        }
        return OxycarbideConfig.get().getCurrencyName();
    }

    public static String idLower(String value) {
        // Locale.ROOT keeps lowercasing independent of the server's default locale; a null value
        // becomes an empty string.
        return value == null ? "" : value.toLowerCase(Locale.ROOT);
    }
}
