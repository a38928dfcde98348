/*
 * Presents a player's Inventory as a Container of 36 slots and passes reads, removals, writes and
 * change notices straight through. Slot indices are unchanged, so container slot n is inventory
 * slot n. Only the wrapped inventory is held, so a change made through either side is at once
 * visible on the other.
 */
package com.dradavo.oxycarbide.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * A {@link Container} that forwards to a player's inventory.
 */
public final class PlayerInventoryContainer implements Container {
    private final Inventory inventory;

    public PlayerInventoryContainer(final Inventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public int getContainerSize() {
        // 27 main slots + 9 hotbar slots
        return 36;
    }

    @Override
    public boolean isEmpty() {
        // Only the slots this container shows count, not armor or offhand.
        for (int slot = 0; slot < getContainerSize(); slot++) {
            if (!this.inventory.getItem(slot).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack getItem(final int slot) {
        return this.inventory.getItem(slot);
    }

    @Override
    public ItemStack removeItem(final int slot, final int amount) {
        // The returned stack and any shortfall below the requested amount come from the
        // inventory's own removeItem.
        return this.inventory.removeItem(slot, amount);
    }

    @Override
    public ItemStack removeItemNoUpdate(final int slot) {
        return this.inventory.removeItemNoUpdate(slot);
    }

    @Override
    public void setItem(final int slot, final ItemStack stack) {
        this.inventory.setItem(slot, stack);
    }

    @Override
    public void setChanged() {
        this.inventory.setChanged();
    }

    @Override
    public boolean stillValid(final Player player) {
        // Accepts every player; no distance or ownership check is made here.
        return true;
    }

    @Override
    public void clearContent() {
        // Never clear a player's inventory.
    }
}
