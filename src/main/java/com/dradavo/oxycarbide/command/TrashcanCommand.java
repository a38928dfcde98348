/*
 * Registers /trashcan for every source. After checking the trashcan switch and that the caller is
 * a player, it opens a TrashMenu on a new 27-slot SimpleContainer under a translated title. The
 * menu is built inside the SimpleMenuProvider factory, which openMenu calls with the container id
 * and the player's inventory.
 */
package com.dradavo.oxycarbide.command;

import com.dradavo.oxycarbide.config.OxycarbideConfig;
import com.dradavo.oxycarbide.menu.TrashMenu;
import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;

/** /trashcan: opens a bin whose contents are destroyed when it closes. */
public final class TrashcanCommand {
	private TrashcanCommand() {
	}

	public static void register() {
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
				dispatcher.register(Commands.literal("trashcan").executes(TrashcanCommand::trashcan)));
	}

	private static int trashcan(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		// The switch is looked up on every call rather than once at registration, so the command
		// stays registered while disabled and only refuses.
		if (!OxycarbideConfig.get().isTrashcanEnabled()) {
			source.sendFailure(Component.translatable("oxycarbide.trashcan.disabled"));
			return 0;
		}
		final ServerPlayer player = source.getPlayer();
		if (player == null) {
			source.sendFailure(Component.translatable("oxycarbide.player_only"));
			return 0;
		}
		// A fresh container each time, so no two players ever share a bin.
		player.openMenu(new SimpleMenuProvider((containerId, inventory, viewer) ->
				new TrashMenu(containerId, inventory, new SimpleContainer(27)), Component.translatable("oxycarbide.trashcan.title")));
		return 1;
	}
}
