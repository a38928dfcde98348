// Stand-in for Minecraft (stubs/): written from the mod's calls, plain but working; not the real game.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final ClientInformation clientInformation;
    public ServerGamePacketListenerImpl connection;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, NameAndId nameAndId, ClientInformation clientInformation) {
        super(level, nameAndId);
        this.server = server;
        this.clientInformation = clientInformation;
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) level;
    }

    public ClientInformation clientInformation() {
        return clientInformation;
    }

    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    /** Overlay messages go to the action bar, the rest to chat. */
    public void sendSystemMessage(Component message, boolean overlay) {
        // Only prints the line to the server output, tagged with the player's name, where the game
        // sends a system chat packet to this player's client.
        server.print("[" + getScoreboardName() + (overlay ? " actionbar] " : "] ") + message.getString());
    }

    public void sendChatMessage(Component message) {
        server.print("[" + getScoreboardName() + "] " + message.getString());
    }

    /** Moves the player, into another level too. */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives, float yaw,
                              float pitch, boolean setCamera) {
        if (level != this.level) {
            this.level.removeEntity(this);
            this.level = level;
            level.addFreshEntity(this);
        }
        // Sets position and rotation directly, ignoring the relative flags and setCamera and
        // sending nothing to the client.
        setPos(x, y, z);
        setRot(yaw, pitch);
        return true;
    }

    /** Opens the menu and shows its title and filled slots, as the client would draw them. */
    public OptionalInt openMenu(MenuProvider provider) {
        if (containerMenu != null) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        containerMenu = menu;
        // Prints the title and the filled slots outside the player's inventory instead of sending
        // the client a packet that opens the screen.
        server.print("[" + getScoreboardName() + " menu] " + provider.getDisplayName().getString());
        for (int i = 0; i < menu.slots.size(); i++) {
            Slot slot = menu.slots.get(i);
            if (slot.container != getInventory() && !slot.getItem().isEmpty()) {
                server.print("  " + i + ": " + describe(slot.getItem()));
            }
        }
        return OptionalInt.of(containerCounter);
    }

    /** {@code <item id> x<count> "<name>" <lore lines>} */
    public static String describe(ItemStack stack) {
        StringBuilder line = new StringBuilder(BuiltInRegistries.ITEM.getKey(stack.getItem()) + " x" + stack.getCount()
                + " \"" + stack.getHoverName().getString() + "\"");
        ItemLore lore = stack.get(DataComponents.LORE);
        if (lore != null) {
            for (Component text : lore.lines()) {
                line.append(" | ").append(text.getString());
            }
        }
        return line.toString();
    }
}
