/*
 * Chest-style menu that turns the market display into buttons: left-click pickups on display slots
 * are forwarded to MarketService together with this menu's page, and every other action on those
 * slots is swallowed. Player-inventory slots keep their normal chest behaviour, except that
 * shift-click moving does nothing and double-click gathering never draws from the display.
 */
package com.dradavo.oxycarbide.market;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class MarketMenu extends ChestMenu {
    private final Container display;
    /**
     * The page this menu was opened on, passed with every click so the service can match a slot to
     * a listing on that page.
     */
    private final int page;

    public MarketMenu(int containerId, Inventory playerInventory, Container display, int rows, MenuType<?> type,
                      int page) {
        super(type, containerId, playerInventory, display, rows);
        this.display = display;
        this.page = page;
    }

    @Override
    public void clicked(int slotIndex, int buttonNum, ContainerInput containerInput, Player player) {
        // ChestMenu adds the container's slots first, so indexes below the display size are
        // display slots.
        if (slotIndex >= 0 && slotIndex < this.display.getContainerSize()) {
            if (containerInput == ContainerInput.PICKUP && buttonNum == 0
                    && player instanceof ServerPlayer serverPlayer) {
                MarketService.get().click(serverPlayer, this.page, slotIndex);
            }
            // Returning without calling super means display items can never be picked up, swapped
            // or placed into.
            return;
        }
        super.clicked(slotIndex, buttonNum, containerInput, player);
    }

    /**
     * A double click on an own slot gathers matching stacks from the player inventory only, never
     * from the display.
     */
    @Override
    public boolean canTakeItemForPickAll(ItemStack carried, Slot slot) {
        return slot.container != this.display;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Returning EMPTY ends the shift-click transfer, so nothing moves in either direction
        // between the display and the player inventory.
        return ItemStack.EMPTY;
    }
}
