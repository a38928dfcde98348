package com.dradavo.oxycarbide.menu;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;

/**
 * A trash session: a 27-slot container whose contents are wiped the moment it
 * closes, so placed items are destroyed.
 */
public final class TrashMenu extends ChestMenu {

    private final Container trash;

    public TrashMenu(final int containerId, final Inventory playerInventory, final Container trash) {
        // The row count of 3 matches GENERIC_9x3, so the menu shows exactly the 27 slots of the
        // trash container.
        super(MenuType.GENERIC_9x3, containerId, playerInventory, trash, 3);
        this.trash = trash;
    }

    @Override
    public void removed(final Player player) {
        // The base close handling runs first, and only then are the slots wiped.
        super.removed(player);
        // Items dropped into the bin are gone for good.
        this.trash.clearContent();
    }
}
