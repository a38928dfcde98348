/*
 * Lets an admin open a live view of an online player's inventory as a four-row chest menu. The
 * target is looked up by name among online players, and the menu wraps that player's inventory in
 * PlayerInventoryContainer, so edits apply to the target directly.
 */
package com.dradavo.oxycarbide.command;

import com.dradavo.oxycarbide.inventory.PlayerInventoryContainer;
import com.dradavo.oxycarbide.util.Admins;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;

/** /invsee: an admin opens another player's inventory. */
public final class InvSeeCommand {
	private InvSeeCommand() {
	}

	public static void register() {
		// The admin check on the root both hides the command from others and refuses it to them.
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
				dispatcher.register(Commands.literal("invsee").requires(Admins::isAdmin)
						.then(Commands.argument("player", StringArgumentType.word())
								.suggests(Suggestions.PLAYERS).executes(InvSeeCommand::invSee))));
	}

	private static int invSee(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		// The viewer must be a player, since only a player can have a menu opened; the console
		// gets player_only.
		final ServerPlayer player = source.getPlayer();
		if (player == null) {
			source.sendFailure(Component.translatable("oxycarbide.player_only"));
			return 0;
		}
		final String name = StringArgumentType.getString(context, "player");
		// getPlayerByName searches online players only, so an offline or unknown name gets
		// player_not_found.
		final ServerPlayer target = source.getServer().getPlayerList().getPlayerByName(name);
		if (target == null) {
			source.sendFailure(Component.translatable("oxycarbide.invsee.player_not_found", name));
			return 0;
		}
		// The container forwards to the target's own inventory, so every change in the menu is a
		// change to the target's 36 main and hotbar slots.
		player.openMenu(new SimpleMenuProvider((containerId, inventory, viewer) -> new ChestMenu(MenuType.GENERIC_9x4,
				containerId, inventory, new PlayerInventoryContainer(target.getInventory()), 4), target.getName()));
		return 1;
	}
}
