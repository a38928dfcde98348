/*
 * Builds chest-style shop menus from ShopDefinition data and carries out what a clicked slot is
 * set up to do. open fills a SimpleContainer with one display stack per configured item and hands
 * it to ShopMenu. handleClick looks the slot up again in the definition and sends it to buy, sell
 * or redirect. Every price is paid or received either in the treasury balance, when the currency
 * is blank or "normal", or in a named special currency, and each money helper uses the same test
 * to choose. The single shared instance keeps no fields.
 */
package com.dradavo.oxycarbide.shop;

import com.dradavo.oxycarbide.config.OxycarbideConfig;
import com.dradavo.oxycarbide.treasury.SpecialCurrencyManager;
import com.dradavo.oxycarbide.treasury.TreasuryManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

/**
 * 商店核心服务：负责构建界面、处理购买 / 出售 / 重定向。
 *
 * <p>商品经济类型可为 {@code normal}（财产）或自定义货币。</p>
 */
public final class ShopService {
    private static final ShopService INSTANCE = new ShopService();

    private ShopService() {
    }

    public static ShopService get() {
        return INSTANCE;
    }

    /**
     * Resolves a shop id through ShopManager and tells the player, quoting the id, when nothing is
     * registered under it.
     */
    public void open(ServerPlayer player, String id) {
        ShopDefinition shop = ShopManager.get().get(id);
        if (shop == null) {
            player.sendSystemMessage(Component.translatable("oxycarbide.shop.not_found", id));
            return;
        }
        open(player, shop);
    }

    public void open(ServerPlayer player, ShopDefinition shop) {
        // Clamps the configured row count to the 1..6 range of vanilla chest menus, so 0 rows
        // becomes 1 and 9 rows becomes 6; size is then 9, 18 and so on up to 54 slots.
        int rows = Math.max(1, Math.min(6, shop.rows));
        int size = rows * 9;
        SimpleContainer inventory = new SimpleContainer(size);
        for (ShopItemDefinition item : shop.items) {
            int slot = ShopDefinition.slotOf(item);
            // Items whose slot falls outside the clamped grid are not shown, for example slot 30
            // in a 3-row (27-slot) shop; negative slots are skipped the same way.
            if (slot >= 0 && slot < size) {
                inventory.setItem(slot, buildStack(item));
            }
        }
        // The lambda runs when the menu is created, and passes the container filled above and the
        // same row count, so the ShopMenu layout and the MenuType agree.
        player.openMenu(new SimpleMenuProvider((containerId, playerInventory, opener) ->
                new ShopMenu(containerId, playerInventory, shop, inventory, rows, menuType(rows)),
                Component.literal(shop.title)));
    }

    /**
     * Maps the already clamped row count to the matching generic chest menu type; any value above
     * 5 falls through to the 6-row type.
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
     * The display stack shows the display item, an optional custom name and the configured lore
     * lines. Buy or sell entries with a positive price get one more lore line, such as a price of
     * 50 followed by the currency label.
     */
    private ItemStack buildStack(ShopItemDefinition def) {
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
        String type = def.typeLower();
        if (("buy".equals(type) || "sell".equals(type)) && def.price > 0) {
            lore.add(Component.translatable("oxycarbide.shop.price", def.price,
                    labelOf(currencyOf(def))));
        }
        // The lore component is set only when at least one line exists, so the stack otherwise
        // keeps its default lore.
        if (!lore.isEmpty()) {
            stack.set(DataComponents.LORE, new ItemLore(lore));
        }
        if (def.enchanted) {
            stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
        }
        return stack;
    }

    /**
     * The slot is resolved against the definition rather than against the container contents, so a
     * click's effect depends only on the configured item at that slot; empty slots and unknown
     * types do nothing.
     */
    public void handleClick(ServerPlayer player, ShopDefinition shop, int slot) {
        ShopItemDefinition def = shop.atSlot(slot);
        if (def == null) {
            return;
        }
        switch (def.typeLower()) {
            case "buy" -> buy(player, def);
            case "sell" -> sell(player, def);
            case "redirect" -> redirect(player, def);
            default -> {
            }
        }
    }

    /**
     * Checks that the currency is usable and that the balance covers the price before taking money
     * and giving items; if either check fails, the player gets a message and nothing changes.
     */
    private void buy(ServerPlayer player, ShopItemDefinition def) {
        String currency = currencyOf(def);
        if (!ensureCurrency(player, currency)) {
            return;
        }
        // A negative configured price is treated as 0, so such an item costs nothing.
        long price = Math.max(0L, def.price);
        if (balanceOf(player, currency) < price) {
            player.sendSystemMessage(ShopTexts.component("buy_insufficient", price, labelOf(currency)));
            return;
        }
        // Money is taken before the items are handed out; when the inventory cannot take the whole
        // stack, what add could not place is dropped at the player, and the success message is
        // still sent.
        takeMoney(player, currency, price);
        // Amount is at least 1, so a missing or zero amount trades a single item.
        int amount = Math.max(1, def.amount);
        ItemStack stack = new ItemStack(itemOf(def.item), amount);
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false, Prediction.SERVER_ONLY);
            player.sendSystemMessage(ShopTexts.component("inventory_full"));
        }
        player.sendSystemMessage(ShopTexts.component("buy_success", amount, label(def), price, labelOf(currency)));
    }

    /**
     * Mirrors buy: confirms the currency, counts matching items across the whole inventory,
     * removes them and then pays out; nothing is removed when the player holds fewer than the
     * amount.
     */
    private void sell(ServerPlayer player, ShopItemDefinition def) {
        String currency = currencyOf(def);
        if (!ensureCurrency(player, currency)) {
            return;
        }
        Item item = itemOf(def.item);
        int amount = Math.max(1, def.amount);
        if (count(player, item) < amount) {
            player.sendSystemMessage(ShopTexts.component("sell_missing", label(def), amount));
            return;
        }
        // This runs only after count found enough matching items over the same slots, so remove
        // always takes the full amount here.
        remove(player, item, amount);
        long price = Math.max(0L, def.price);
        addMoney(player, currency, price);
        player.sendSystemMessage(ShopTexts.component("sell_success", amount, label(def), price, labelOf(currency)));
    }

    /**
     * A null or blank currency means the treasury, written as normal; any other string names a
     * special currency exactly as given.
     */
    private static String currencyOf(ShopItemDefinition def) {
        return def.currency == null || def.currency.isBlank() ? "normal" : def.currency;
    }

    /**
     * The treasury is shown under the configured currency name, and special currencies under their
     * own id.
     */
    private String labelOf(String currency) {
        return currency == null || "normal".equalsIgnoreCase(currency)
                ? OxycarbideConfig.get().getCurrencyName() : currency;
    }

    /**
     * Treasury trades need the treasury enabled in config, and special currencies must exist in
     * SpecialCurrencyManager; on false the player has already been sent a message.
     */
    private boolean ensureCurrency(ServerPlayer player, String currency) {
        if (currency == null || "normal".equalsIgnoreCase(currency)) {
            if (!OxycarbideConfig.get().isTreasuryEnabled()) {
                player.sendSystemMessage(Component.translatable("oxycarbide.shop.treasury_disabled"));
                return false;
            }
            return true;
        }
        if (!SpecialCurrencyManager.get().exists(currency)) {
            player.sendSystemMessage(Component.translatable("oxycarbide.shop.currency_missing", currency));
            return false;
        }
        return true;
    }

    /**
     * The null-or-normal test ignores case, in this helper and the two below, so Normal and NORMAL
     * also use the treasury account.
     */
    private long balanceOf(ServerPlayer player, String currency) {
        if (currency == null || "normal".equalsIgnoreCase(currency)) {
            return TreasuryManager.get().balance(player.getUUID());
        }
        return SpecialCurrencyManager.get().balance(currency, player.getUUID());
    }

    private void takeMoney(ServerPlayer player, String currency, long amount) {
        if (currency == null || "normal".equalsIgnoreCase(currency)) {
            TreasuryManager.get().forceCut(player.getUUID(), player.getScoreboardName(), amount);
        } else {
            SpecialCurrencyManager.get().forceCut(currency, player.getUUID(), player.getScoreboardName(), amount);
        }
    }

    private void addMoney(ServerPlayer player, String currency, long amount) {
        if (currency == null || "normal".equalsIgnoreCase(currency)) {
            TreasuryManager.get().add(player.getUUID(), player.getScoreboardName(), amount);
        } else {
            SpecialCurrencyManager.get().add(currency, player.getUUID(), player.getScoreboardName(), amount);
        }
    }

    /**
     * Closes the current menu and then builds the target shop fresh; a null or unknown target only
     * produces a message.
     */
    private void redirect(ServerPlayer player, ShopItemDefinition def) {
        String target = def.target;
        if (target == null || !ShopManager.get().contains(target)) {
            player.sendSystemMessage(Component.translatable("oxycarbide.shop.redirect_missing", target));
            return;
        }
        player.closeContainer();
        open(player, ShopManager.get().get(target));
    }

    /**
     * Messages use the display name when one is set, and otherwise the raw item id string.
     */
    private String label(ShopItemDefinition def) {
        return def.name == null || def.name.isBlank() ? def.item : def.name;
    }

    /**
     * Null, blank, unparsable or unregistered ids all fall back to stone, for both display and
     * trading.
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

    /**
     * Adds up the counts of every non-empty stack of exactly this item over all inventory slots,
     * without comparing components such as names or enchantments.
     */
    private static int count(ServerPlayer player, Item item) {
        int total = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.isEmpty() && stack.getItem() == item) {
                total += stack.getCount();
            }
        }
        return total;
    }

    /**
     * Shrinks the live matching stacks slot by slot from index 0 until the amount is gone. For
     * example, needing 70 with 64 in slot 0 and 10 in slot 5 empties slot 0 and leaves 4 in slot
     * 5.
     */
    private static void remove(ServerPlayer player, Item item, int amount) {
        int left = amount;
        for (int i = 0; i < player.getInventory().getContainerSize() && left > 0; i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.isEmpty() && stack.getItem() == item) {
                int take = Math.min(left, stack.getCount());
                stack.shrink(take);
                left -= take;
            }
        }
    }
}
