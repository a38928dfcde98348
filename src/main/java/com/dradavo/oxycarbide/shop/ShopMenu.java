/*
 * Turns a chest GUI into a shop driven by clicks. Clicks on the display slots are intercepted, and
 * a plain left click by a server player goes to ShopService with the slot index. Clicks in the
 * player inventory fall through to normal chest handling. Shift-clicks move nothing.
 */
package com.dradavo.oxycarbide.shop;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Chest menu whose slot clicks run shop handlers; it never moves real items. */
public final class ShopMenu extends ChestMenu {
    private final ShopDefinition shop;
    private final Container display;

    public ShopMenu(int containerId, Inventory playerInventory, ShopDefinition shop, Container display, int rows, MenuType<?> type) {
        super(type, containerId, playerInventory, display, rows);
        this.shop = shop;
        this.display = display;
    }

    @Override
    public void clicked(int slotIndex, int buttonNum, ContainerInput containerInput, Player player) {
        // Negative indices, used for clicks outside the window, and player-inventory slots go to
        // the vanilla handler. ChestMenu adds the display slots first, so a display index matches
        // ShopDefinition.slotOf numbering.
        if (slotIndex < 0 || slotIndex >= display.getContainerSize()) {
            super.clicked(slotIndex, buttonNum, containerInput, player);
            return;
        }
        // Every other input on a display slot, such as right clicks, drags or number-key swaps, is
        // dropped with no effect.
        if (containerInput == ContainerInput.PICKUP && buttonNum == 0 && player instanceof ServerPlayer serverPlayer) {
            ShopService.get().handleClick(serverPlayer, shop, slotIndex);
        }
    }

    /**
     * A double click on an own slot gathers matching stacks from the player inventory only, never
     * from the display.
     */
    @Override
    public boolean canTakeItemForPickAll(ItemStack carried, Slot slot) {
        return slot.container != display;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }
}
