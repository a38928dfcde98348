// Stand-in for Minecraft (stubs/): written from the mod's calls, plain but working; not the real game.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A menu of slots with the stack the player carries on the cursor. */
public abstract class AbstractContainerMenu {
    public final int containerId;
    public final List<Slot> slots = new ArrayList<>();
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    /** A left pick-up swaps the cursor stack with the slot, or merges it into the same item. */
    public void clicked(int slotIndex, int buttonNum, ContainerInput containerInput, Player player) {
        if (containerInput == ContainerInput.QUICK_MOVE) {
            quickMoveStack(player, slotIndex);
            return;
        }
        if (containerInput == ContainerInput.PICKUP_ALL) {
            pickAll();
            return;
        }
        if (containerInput != ContainerInput.PICKUP || slotIndex < 0 || slotIndex >= slots.size()) {
            return;
        }
        Slot slot = slots.get(slotIndex);
        ItemStack inSlot = slot.getItem();
        if (!carried.isEmpty() && !inSlot.isEmpty() && ItemStack.isSameItemSameComponents(carried, inSlot)) {
            int moved = Math.min(carried.getCount(), inSlot.getMaxStackSize() - inSlot.getCount());
            inSlot.grow(moved);
            carried.shrink(moved);
            slot.set(inSlot);
        } else {
            slot.set(carried);
            carried = inSlot;
        }
    }

    /** A double click gathers stacks of the carried item onto the cursor from every slot that allows it. */
    private void pickAll() {
        for (Slot slot : slots) {
            ItemStack inSlot = slot.getItem();
            if (carried.isEmpty() || inSlot.isEmpty() || !ItemStack.isSameItemSameComponents(carried, inSlot)
                    || !canTakeItemForPickAll(carried, slot)) {
                continue;
            }
            int moved = Math.min(inSlot.getCount(), carried.getMaxStackSize() - carried.getCount());
            carried.grow(moved);
            inSlot.shrink(moved);
            slot.set(inSlot);
        }
    }

    public boolean canTakeItemForPickAll(ItemStack carried, Slot slot) {
        return true;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    /** Closing hands the cursor stack back to the player. */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            if (!player.getInventory().add(carried)) {
                player.drop(carried, false, net.minecraft.util.Prediction.SERVER_ONLY);
            }
            carried = ItemStack.EMPTY;
        }
    }

    public boolean stillValid(Player player) {
        return true;
    }
}
