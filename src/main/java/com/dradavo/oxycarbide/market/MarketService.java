/*
 * Runs a player market as a chest menu: open builds a display from the MarketManager layout frame,
 * the previous and next buttons and one page of listings, and click maps a slot back to paging, a
 * shop redirect or a purchase, reopening the menu after a change. Each listing stores its item as
 * JSON made by the server's registry-aware ItemStack codec, and that JSON is decoded again when
 * the listing is shown, bought, pulled or refunded. Money moves through TreasuryManager for the
 * "normal" currency and through SpecialCurrencyManager for any other currency. Items that cannot
 * reach an offline seller are queued as pending returns, which deliverPending hands over later.
 */
package com.dradavo.oxycarbide.market;

import com.google.gson.JsonElement;
import com.dradavo.oxycarbide.shop.ShopDefinition;
import com.dradavo.oxycarbide.shop.ShopItemDefinition;
import com.dradavo.oxycarbide.shop.ShopManager;
import com.dradavo.oxycarbide.shop.ShopService;
import com.dradavo.oxycarbide.treasury.SpecialCurrencyManager;
import com.dradavo.oxycarbide.treasury.TreasuryManager;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

public final class MarketService {
    /**
     * The one shared instance; the private constructor keeps get the only way to reach it.
     */
    private static final MarketService INSTANCE = new MarketService();

    private MarketService() {
    }

    public static MarketService get() {
        return INSTANCE;
    }

    /**
     * The page is clamped to 1..pageCount, so with 3 pages a request for 0 shows page 1 and a
     * request for 9 shows page 3. If pageCount is 0, the page is still 1.
     */
    public void open(ServerPlayer player, int page) {
        MarketManager manager = MarketManager.get();
        // prune runs before pageCount and page are read, so the page count and the page contents
        // both reflect the pruned state.
        manager.prune();
        int totalPages = manager.pageCount();
        int current = Math.max(1, Math.min(totalPages, page));
        int rows = manager.rows();
        // Each row holds nine slots, so 6 rows give a 54-slot container.
        int size = rows * 9;
        SimpleContainer display = new SimpleContainer(size);
        for (ShopItemDefinition def : manager.layout().frame) {
            int slot = ShopDefinition.slotOf(def);
            // Frame entries outside the container are skipped, so setItem only ever gets valid
            // indexes.
            if (slot < 0 || slot >= size) {
                continue;
            }
            // The navigation slots are filled afterwards from layout previous and next, which
            // always take precedence over frame entries.
            if (slot == manager.prevSlot() || slot == manager.nextSlot()) {
                continue;
            }
            // Only the top and bottom rows of the frame are drawn. With 6 rows, slots 9 to 44 are
            // skipped and slots 0–8 and 45–53 remain, which leaves the middle free for listings.
            if (slot >= 9 && slot < (rows - 1) * 9) {
                continue;
            }
            display.setItem(slot, displayStack(def));
        }
        display.setItem(manager.prevSlot(), displayStack(manager.layout().previous));
        display.setItem(manager.nextSlot(), displayStack(manager.layout().next));

        List<MarketListing> listings = manager.page(current);
        int start = manager.firstListingSlot();
        // Listings fill consecutive slots starting at firstListingSlot and are capped at
        // listingSlots even if the page returns more.
        for (int i = 0; i < listings.size() && i < manager.listingSlots(); i++) {
            display.setItem(start + i, listingStack(listings.get(i), player));
        }

        // The clamped page number goes into MarketMenu together with the prepared container and
        // the menu type that matches the row count.
        player.openMenu(new SimpleMenuProvider(
                (containerId, inventory, opener) -> new MarketMenu(containerId, inventory, display, rows, menuType(rows), current),
                Component.literal(manager.layout().title)));
    }

    /**
     * Slots are resolved in a fixed order: navigation first, then frame entries, then listing
     * slots. A frame entry placed on a navigation slot is therefore never reached. Paging past the
     * first or last page does nothing.
     */
    public void click(ServerPlayer player, int page, int slot) {
        MarketManager manager = MarketManager.get();
        manager.prune();
        if (slot == manager.prevSlot()) {
            if (page > 1) {
                reopen(player, page - 1);
            }
            return;
        }
        if (slot == manager.nextSlot()) {
            if (page < manager.pageCount()) {
                reopen(player, page + 1);
            }
            return;
        }
        // Any frame slot consumes the click. Only a redirect entry whose target shop exists opens
        // that shop; other frame entries do nothing.
        for (ShopItemDefinition def : manager.layout().frame) {
            if (ShopDefinition.slotOf(def) != slot) {
                continue;
            }
            if ("redirect".equals(def.typeLower()) && ShopManager.get().contains(def.target)) {
                player.closeContainer();
                ShopService.get().open(player, def.target);
            }
            return;
        }
        int start = manager.firstListingSlot();
        // Only slots in the listing range count. With start 9 and 36 listing slots, that range is
        // slots 9 to 44.
        if (slot < start || slot >= start + manager.listingSlots()) {
            return;
        }
        int index = slot - start;
        // The page is read again after prune, so the index points into the current contents rather
        // than into what the menu showed.
        List<MarketListing> listings = manager.page(page);
        if (index >= listings.size()) {
            return;
        }
        MarketListing listing = listings.get(index);
        // An expired listing is removed instead of being sold, and the menu is rebuilt without it.
        if (manager.isExpired(listing)) {
            manager.remove(listing.id);
            player.sendSystemMessage(MarketTexts.component("expired"));
            reopen(player, page);
            return;
        }
        // The menu is reopened only after a successful purchase. On failure the menu stays as it
        // is and the reason is sent as a chat message.
        if (purchase(player, listing)) {
            reopen(player, page);
        }
    }

    /**
     * The open container is closed before the new one opens, so the rebuilt menu replaces it.
     */
    private void reopen(ServerPlayer player, int page) {
        player.closeContainer();
        open(player, page);
    }

    /**
     * Steps run in this order: check the balance, decode the item, take the money, pay the seller,
     * remove the listing, deliver the item. A failed balance check or decode returns false before
     * any money moves. A negative price is charged as 0, and a null currency counts as normal.
     */
    private boolean purchase(ServerPlayer buyer, MarketListing listing) {
        MarketManager manager = MarketManager.get();
        long price = Math.max(0L, listing.price);
        String currency = listing.currency == null ? "normal" : listing.currency;
        if (!hasMoney(buyer, currency, price)) {
            buyer.sendSystemMessage(MarketTexts.component("insufficient", price, MarketManager.currencyLabel(currency)));
            return false;
        }
        ItemStack item = decode(listing.item, buyer.level().getServer());
        // An item that cannot be decoded is reported with the "race" text, and nothing is charged.
        if (item.isEmpty()) {
            buyer.sendSystemMessage(MarketTexts.component("race"));
            return false;
        }
        takeMoney(buyer, currency, price);
        if (listing.seller != null && !listing.seller.isBlank()) {
            try {
                addMoney(UUID.fromString(listing.seller), listing.sellerName, currency, price);
            } catch (IllegalArgumentException ignored) {
                // corrupt seller id — the buyer still gets the item
            }
        }
        manager.remove(listing.id);
        // When the inventory is full, the item is dropped at the buyer's feet. Unlike give, no
        // inventory_full message is sent here.
        if (!buyer.getInventory().add(item)) {
            buyer.drop(item, false, Prediction.SERVER_ONLY);
        }
        buyer.sendSystemMessage(MarketTexts.component("success"));
        // The seller is notified only while online. A seller id that is not a valid UUID is
        // silently skipped.
        if (buyer.level().getServer() != null && listing.seller != null) {
            try {
                ServerPlayer seller = buyer.level().getServer().getPlayerList()
                        .getPlayer(UUID.fromString(listing.seller));
                if (seller != null) {
                    seller.sendSystemMessage(MarketTexts.component("bought",
                            buyer.getScoreboardName(), price, MarketManager.currencyLabel(currency)));
                }
            } catch (IllegalArgumentException ignored) {
            }
        }
        return true;
    }

    /**
     * Builds a listing and stores it through MarketManager. A blank or null currency becomes
     * "normal", a negative price becomes 0, and the expiry is measured from the current wall-clock
     * time.
     */
    public MarketListing createListing(ServerPlayer player, ItemStack stack, String currency, long price, int minutes) {
        MarketManager manager = MarketManager.get();
        MarketListing listing = new MarketListing();
        listing.id = manager.newId();
        listing.seller = player.getUUID().toString();
        listing.sellerName = player.getScoreboardName();
        listing.itemName = stack.getHoverName().getString();
        // encode returns null without a server or when the codec fails. Such a listing later
        // decodes to an empty stack.
        listing.item = encode(stack, player.level().getServer());
        listing.currency = currency == null || currency.isBlank() ? "normal" : currency;
        listing.price = Math.max(0L, price);
        listing.createdAt = System.currentTimeMillis();
        // The duration is at least one minute, multiplied as a long so it cannot overflow int;
        // e.g. 30 minutes adds 1_800_000 ms, and 0 adds 60_000 ms.
        listing.expiresAt = listing.createdAt + Math.max(1, minutes) * 60_000L;
        manager.add(listing);
        return listing;
    }

    /**
     * The item name shows the stack when hovered, and the id copies to the clipboard when clicked.
     * The arguments fill sell_success in the order item, price, currency, id.
     * ItemStackTemplate.fromNonEmptyStack expects a non-empty stack.
     */
    public void sendListingCreated(ServerPlayer player, MarketListing listing, ItemStack stack, long price, String currency) {
        Component itemName = stack.getHoverName().copy().withStyle(style -> style
                .withHoverEvent(new HoverEvent.ShowItem(ItemStackTemplate.fromNonEmptyStack(stack))));
        Component id = Component.literal(listing.id).withStyle(style -> style
                .withClickEvent(new ClickEvent.CopyToClipboard(listing.id)));
        player.sendSystemMessage(MarketTexts.component("sell_success", itemName, price, MarketManager.currencyLabel(currency), id));
    }

    /**
     * Only the seller may withdraw a listing, matched by comparing the UUID string. The listing is
     * removed before the item is decoded, so an undecodable item is still withdrawn and reported
     * as pulled.
     */
    public boolean pull(ServerPlayer player, String id) {
        MarketListing listing = MarketManager.get().find(id);
        if (listing == null) {
            player.sendSystemMessage(Component.translatable("oxycarbide.market.not_found", id));
            return false;
        }
        if (!player.getUUID().toString().equals(listing.seller)) {
            player.sendSystemMessage(Component.translatable("oxycarbide.market.not_owner"));
            return false;
        }
        MarketManager.get().remove(id);
        ItemStack item = decode(listing.item, player.level().getServer());
        if (!item.isEmpty()) {
            give(player, item);
        }
        player.sendSystemMessage(MarketTexts.component("pulled", id));
        return true;
    }

    /**
     * Removes a listing without an ownership check and without returning the item. The removed
     * listing goes to the caller, for example to pass to refund; an unknown id gives null.
     */
    public MarketListing forcePull(String id) {
        MarketListing listing = MarketManager.get().find(id);
        if (listing == null) {
            return null;
        }
        MarketManager.get().remove(id);
        return listing;
    }

    /**
     * An online seller receives the item directly. A seller who is offline, or whose id is not a
     * valid UUID, gets a pending return that keeps the item's encoded JSON. An item that decodes
     * to empty is dropped without a pending entry.
     */
    public void refund(MarketListing listing, MinecraftServer server) {
        ItemStack item = decode(listing.item, server);
        if (item.isEmpty()) {
            return;
        }
        if (server != null && listing.seller != null && !listing.seller.isBlank()) {
            try {
                ServerPlayer online = server.getPlayerList().getPlayer(UUID.fromString(listing.seller));
                if (online != null) {
                    give(online, item);
                    return;
                }
            } catch (IllegalArgumentException ignored) {
            }
        }
        MarketManager.get().addPending(listing.seller, listing.itemName, listing.item);
    }

    /**
     * takePending hands over the queued returns for this player's UUID. The count in the message
     * includes entries whose item failed to decode and was therefore not given.
     */
    public void deliverPending(ServerPlayer player) {
        List<PendingReturn> pending = MarketManager.get().takePending(player.getUUID());
        if (pending.isEmpty()) {
            return;
        }
        MinecraftServer server = player.level().getServer();
        for (PendingReturn entry : pending) {
            ItemStack item = decode(entry.item, server);
            if (!item.isEmpty()) {
                give(player, item);
            }
        }
        player.sendSystemMessage(MarketTexts.component("pending_delivered", pending.size()));
    }

    /**
     * Items that do not fit in the inventory are dropped at the player's feet, and the player is
     * told.
     */
    private void give(ServerPlayer player, ItemStack item) {
        if (!player.getInventory().add(item)) {
            player.drop(item, false, Prediction.SERVER_ONLY);
            player.sendSystemMessage(MarketTexts.component("inventory_full"));
        }
    }

    /**
     * A barrier stands in for an item that cannot be decoded. The lore set here replaces any lore
     * the stored stack had with an enchanted marker, the price, the seller and the time left.
     */
    private ItemStack listingStack(MarketListing listing, ServerPlayer viewer) {
        ItemStack stack = decode(listing.item, viewer.level().getServer());
        if (stack.isEmpty()) {
            stack = new ItemStack(Items.BARRIER);
        }
        List<Component> lore = new ArrayList<>();
        if (stack.isEnchanted()) {
            lore.add(Component.translatable("oxycarbide.market.enchanted"));
        }
        lore.add(Component.translatable("oxycarbide.market.price_lore", listing.price,
                MarketManager.currencyLabel(listing.currency)));
        lore.add(Component.translatable("oxycarbide.market.seller_lore", listing.sellerName));
        lore.add(Component.translatable("oxycarbide.market.time_lore", remainingMinutes(listing)));
        stack.set(DataComponents.LORE, new ItemLore(lore));
        return stack;
    }

    /**
     * Builds a frame or button icon. Name, lore and glint are set only when given, so an empty
     * definition yields a plain item.
     */
    private ItemStack displayStack(ShopItemDefinition def) {
        ItemStack stack = new ItemStack(itemOf(def.displayId()));
        if (def.name != null && !def.name.isBlank()) {
            stack.set(DataComponents.CUSTOM_NAME, Component.literal(def.name));
        }
        List<Component> lore = new ArrayList<>();
        if (def.lore != null) {
            for (String line : def.lore) {
                lore.add(Component.literal(line));
            }
        }
        if (!lore.isEmpty()) {
            stack.set(DataComponents.LORE, new ItemLore(lore));
        }
        if (def.enchanted) {
            stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
        }
        return stack;
    }

    /**
     * Rounds the time left up to whole minutes. For example, 61_000 ms gives (61_000 + 59_999) /
     * 60_000 = 2, and 1 ms gives 1; expired listings give 0.
     */
    private static long remainingMinutes(MarketListing listing) {
        long left = listing.expiresAt - System.currentTimeMillis();
        return left <= 0L ? 0L : (left + 59_999L) / 60_000L;
    }

    /**
     * Any row count outside 1 to 5, including 0 or negative values, falls back to the six-row
     * chest.
     */
    private static MenuType<?> menuType(int rows) {
        return switch (rows) {
            case 1 -> MenuType.GENERIC_9x1;
            case 2 -> MenuType.GENERIC_9x2;
            case 3 -> MenuType.GENERIC_9x3;
            case 4 -> MenuType.GENERIC_9x4;
            case 5 -> MenuType.GENERIC_9x5;
            default -> MenuType.GENERIC_9x6;
        };
    }

    /**
     * A null, blank, unparsable or unregistered id falls back to stone.
     */
    private static Item itemOf(String id) {
        if (id == null || id.isBlank()) {
            return Items.STONE;
        }
        Identifier key = Identifier.tryParse(id);
        // The item registry answers an unknown id with air, so the id is looked up first.
        Item item = key == null || !BuiltInRegistries.ITEM.containsKey(key) ? null : BuiltInRegistries.ITEM.getValue(key);
        return item == null ? Items.STONE : item;
    }

    private JsonElement encode(ItemStack stack, MinecraftServer server) {
        if (server == null) {
            return null;
        }
        RegistryOps<JsonElement> ops = server.registryAccess().createSerializationContext(JsonOps.INSTANCE);
        return ItemStack.CODEC.encodeStart(ops, stack).result().orElse(null);
    }

    /**
     * A null input, a missing server or any codec error yields ItemStack.EMPTY, which callers
     * check with isEmpty.
     */
    private ItemStack decode(JsonElement json, MinecraftServer server) {
        if (json == null || server == null) {
            return ItemStack.EMPTY;
        }
        RegistryOps<JsonElement> ops = server.registryAccess().createSerializationContext(JsonOps.INSTANCE);
        return ItemStack.CODEC.parse(ops, json).result().orElse(ItemStack.EMPTY);
    }

    /**
     * A special currency unknown to SpecialCurrencyManager never has enough money, so a purchase
     * in that currency is refused.
     */
    private boolean hasMoney(ServerPlayer player, String currency, long amount) {
        if (isNormal(currency)) {
            return TreasuryManager.get().balance(player.getUUID()) >= amount;
        }
        SpecialCurrencyManager manager = SpecialCurrencyManager.get();
        return manager.exists(currency) && manager.balance(currency, player.getUUID()) >= amount;
    }

    private void takeMoney(ServerPlayer player, String currency, long amount) {
        if (isNormal(currency)) {
            TreasuryManager.get().forceCut(player.getUUID(), player.getScoreboardName(), amount);
        } else {
            SpecialCurrencyManager.get().forceCut(currency, player.getUUID(), player.getScoreboardName(), amount);
        }
    }

    private void addMoney(UUID target, String name, String currency, long amount) {
        if (isNormal(currency)) {
            TreasuryManager.get().add(target, name, amount);
        } else {
            SpecialCurrencyManager.get().add(currency, target, name, amount);
        }
    }

    /**
     * Null, blank and any casing of "normal" all mean the treasury currency, which matches the
     * defaults used in purchase and createListing.
     */
    private static boolean isNormal(String currency) {
        return currency == null || currency.isBlank() || "normal".equalsIgnoreCase(currency);
    }
}
