// Stand-in for Minecraft (stubs/): written from the mod's calls, plain but working; not the real game.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.players.NameAndId;
import net.minecraft.util.Prediction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Identity comes from the name-and-id pair, and equipment lives in inventory slots.
 */
public abstract class Player extends LivingEntity {
    private final NameAndId nameAndId;
    private final Inventory inventory = new Inventory(this);
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, NameAndId nameAndId) {
        super(EntityType.PLAYER, level);
        this.nameAndId = nameAndId;
        this.uuid = nameAndId.id();
    }

    public NameAndId nameAndId() {
        return nameAndId;
    }

    @Override
    public UUID getUUID() {
        return nameAndId.id();
    }

    @Override
    public String getScoreboardName() {
        return nameAndId.name();
    }

    @Override
    public Component getDisplayName() {
        return getName();
    }

    public Inventory getInventory() {
        return inventory;
    }

    /**
     * This is fixed false here, while the game's players report spectator game mode.
     */
    public boolean isSpectator() {
        return false;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return inventory.getItem(Inventory.slotOf(slot, inventory.getSelectedSlot()));
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        inventory.setItem(Inventory.slotOf(slot, inventory.getSelectedSlot()), stack);
    }

    /** Throws the stack on the ground at the player's feet. */
    public ItemEntity drop(ItemStack stack, boolean dropAround, Prediction prediction) {
        if (stack.isEmpty()) {
            return null;
        }
        // The stack lies still at the feet, where the game throws it from below eye height.
        ItemEntity entity = new ItemEntity(level(), getX(), getY(), getZ(), stack);
        level().addFreshEntity(entity);
        return entity;
    }

    public void closeContainer() {
        if (containerMenu != null) {
            AbstractContainerMenu menu = containerMenu;
            containerMenu = null;
            menu.removed(this);
        }
    }
}
