package com.dradavo.oxycarbide.shop;

import java.util.ArrayList;
import java.util.List;

/** Gson shape of one {@code oxycarbide/shop/config/<id>.json} file. */
public final class ShopDefinition {
    /** Display title; falls back to the file id. */
    public String title = "";

    /** Chest rows, clamped to 1-6. */
    public int rows = 6;

    /** Slots; each entry places one item. */
    public List<ShopItemDefinition> items = new ArrayList<>();

    /** File stem, filled in from the file name by the manager. */
    public transient String id = "";

    /** Slot count for the chest GUI. */
    public int size() {
        // Clamped again so a definition not passed through ShopManager still gets 9 to 54 slots:
        // rows 0 gives 9, rows 8 gives 54.
        return Math.max(1, Math.min(6, rows)) * 9;
    }

    /** The entry placed at a container slot, if any. */
    public ShopItemDefinition atSlot(int slot) {
        // No early return, so when two entries share a slot the later one in the list wins.
        ShopItemDefinition result = null;
        for (ShopItemDefinition item : items) {
            if (slotOf(item) == slot) {
                result = item;
            }
        }
        return result;
    }

    /** Container slot of an entry (row-major, matching a chest container). */
    public static int slotOf(ShopItemDefinition item) {
        // Row 2, column 4 gives slot 12. Values are not bounds-checked: row 1, column 10 gives 9,
        // the same slot as row 2, column 1.
        return (item.row - 1) * 9 + (item.column - 1);
    }
}
