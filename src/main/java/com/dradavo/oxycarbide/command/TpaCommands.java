/*
 * Registers /tpa, /tpahere, /tpaccept and /tpadeny and forwards each one to the shared TpaManager
 * singleton. Every handler first goes through playerOf, which checks the TPA switch and that the
 * source is a player. request also resolves the named target among online players and rejects a
 * request to oneself before the manager takes over. accept and deny take no arguments, so
 * TpaManager alone decides which pending request they act on.
 */
package com.dradavo.oxycarbide.command;

import com.dradavo.oxycarbide.config.OxycarbideConfig;
import com.dradavo.oxycarbide.tpa.TpaManager;
import com.dradavo.oxycarbide.tpa.TpaTexts;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Teleport requests between players; TpaManager keeps the requests and sends their texts. */
public final class TpaCommands {
	private TpaCommands() {
	}

	public static void register() {
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
			// The argument is one word that is matched later by getPlayerByName, so
			// Suggestions.PLAYERS only helps with typing; an offline or misspelt name still
			// reaches request and fails there with target_not_found.
			dispatcher.register(Commands.literal("tpa").then(Commands.argument("player", StringArgumentType.word())
					.suggests(Suggestions.PLAYERS).executes(context -> request(context, TpaManager.Type.TPA))));
			dispatcher.register(Commands.literal("tpahere").then(Commands.argument("player", StringArgumentType.word())
					.suggests(Suggestions.PLAYERS).executes(context -> request(context, TpaManager.Type.TPAHERE))));
			dispatcher.register(Commands.literal("tpaccept").executes(TpaCommands::accept));
			dispatcher.register(Commands.literal("tpadeny").executes(TpaCommands::deny));
		});
	}

	/** TPA moves the requester to the target; TPAHERE moves the target to the requester. */
	private static int request(CommandContext<CommandSourceStack> context, TpaManager.Type type) {
		final CommandSourceStack source = context.getSource();
		final ServerPlayer player = playerOf(source);
		if (player == null)
			return 0;
		final String name = StringArgumentType.getString(context, "player");
		final ServerPlayer target = source.getServer().getPlayerList().getPlayerByName(name);
		if (target == null) {
			source.sendFailure(TpaTexts.component("target_not_found", name));
			return 0;
		}
		// Comparing UUIDs catches a request aimed at the caller, which is refused before the
		// manager is involved.
		if (target.getUUID().equals(player.getUUID())) {
			source.sendFailure(TpaTexts.component("self"));
			return 0;
		}
		// The manager's boolean answer becomes the command result: 1 on success and 0 otherwise.
		return TpaManager.get().request(source.getServer(), source, player, target, type) ? 1 : 0;
	}

	private static int accept(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		final ServerPlayer player = playerOf(source);
		if (player == null)
			return 0;
		return TpaManager.get().accept(source.getServer(), player) ? 1 : 0;
	}

	private static int deny(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		final ServerPlayer player = playerOf(source);
		if (player == null)
			return 0;
		return TpaManager.get().deny(source.getServer(), player) ? 1 : 0;
	}

	/** The calling player once TPA is enabled, else null after telling the source why. */
	private static ServerPlayer playerOf(CommandSourceStack source) {
		// The switch is checked before the player test, so a disabled feature reports that first,
		// even to the console.
		if (!OxycarbideConfig.get().isTpaEnabled()) {
			source.sendFailure(Component.translatable("oxycarbide.tpa.disabled"));
			return null;
		}
		final ServerPlayer player = source.getPlayer();
		if (player == null)
			source.sendFailure(Component.translatable("oxycarbide.player_only"));
		return player;
	}
}
