/*
 * Lets a player disconnect themselves when kickMeEnabled is on; a disabled setting or a non-player
 * source gets a failure message.
 */
package com.dradavo.oxycarbide.command;

import com.dradavo.oxycarbide.config.OxycarbideConfig;
import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** /kickme: the player disconnects itself. */
public final class KickMeCommands {
	private KickMeCommands() {
	}

	public static void register() {
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
				dispatcher.register(Commands.literal("kickme").executes(KickMeCommands::kickMe)));
	}

	private static int kickMe(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		// Checked before the player, so the console also sees the disabled message while the
		// command is off.
		if (!OxycarbideConfig.get().isKickMeEnabled()) {
			source.sendFailure(Component.translatable("oxycarbide.kickme.disabled"));
			return 0;
		}
		final ServerPlayer player = source.getPlayer();
		if (player == null) {
			source.sendFailure(Component.translatable("oxycarbide.player_only"));
			return 0;
		}
		// No success message is sent because the connection closes with the translated reason; the
		// command still returns 1.
		player.connection.disconnect(Component.translatable("oxycarbide.kickme.reason"));
		return 1;
	}
}
