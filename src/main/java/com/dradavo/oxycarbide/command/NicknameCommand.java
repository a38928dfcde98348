/*
 * Stores a chat nickname against a player's UUID, either for the caller or, for admins, for a
 * named online player. Both handlers check the feature flag and then validate the nickname. They
 * then pass through store, which sets the value and saves the manager at once. Only the second
 * handler tells the target and broadcasts the change to operators.
 */
package com.dradavo.oxycarbide.command;

import com.dradavo.oxycarbide.config.OxycarbideConfig;
import com.dradavo.oxycarbide.nickname.NicknameManager;
import com.dradavo.oxycarbide.nickname.NicknameTexts;
import com.dradavo.oxycarbide.util.Admins;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** /nickname: sets the name shown in chat, for oneself or (admins) for another player. */
public final class NicknameCommand {
	private NicknameCommand() {
	}

	/**
	 * The nickname is a string() argument, so quoted text with spaces and non-ASCII names work.
	 * Only the player argument is admin-only.
	 */
	public static void register() {
		// With only a nickname, setOwn runs; adding a player name runs setOther. The requires() on
		// that second node hides it from non-admins without blocking setOwn.
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
				dispatcher.register(Commands.literal("nickname")
						.then(Commands.argument("nickname", StringArgumentType.string())
								.executes(NicknameCommand::setOwn)
								.then(Commands.argument("player", StringArgumentType.word())
										.requires(Admins::isAdmin)
										.suggests(Suggestions.PLAYERS).executes(NicknameCommand::setOther)))));
	}

	private static int setOwn(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		final ServerPlayer player = source.getPlayer();
		if (player == null) {
			source.sendFailure(Component.translatable("oxycarbide.player_only"));
			return 0;
		}
		// Validation comes after the player check, so a console caller is told the command is
		// player-only rather than that the name is invalid.
		final String nickname = validNickname(context);
		if (nickname == null)
			return 0;
		store(player, nickname);
		// Passing false keeps the caller's own change private, unlike setOther, which relays it to
		// operators.
		source.sendSuccess(() -> NicknameTexts.component("set", nickname), false);
		return 1;
	}

	private static int setOther(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		final String nickname = validNickname(context);
		if (nickname == null)
			return 0;
		final String name = StringArgumentType.getString(context, "player");
		// The target must be online; an offline name fails with target_not_found and nothing is
		// stored.
		final ServerPlayer target = source.getServer().getPlayerList().getPlayerByName(name);
		if (target == null) {
			source.sendFailure(NicknameTexts.component("target_not_found", name));
			return 0;
		}
		store(target, nickname);
		source.sendSuccess(() -> NicknameTexts.component("set_other", target.getScoreboardName(), nickname), true);
		target.sendSystemMessage(NicknameTexts.component("received", nickname));
		return 1;
	}

	/** The nickname argument, or null after telling the source it is empty or too long. */
	private static String validNickname(CommandContext<CommandSourceStack> context) {
		final String nickname = StringArgumentType.getString(context, "nickname");
		// String.length() counts UTF-16 units, so a character outside the Basic Multilingual Plane
		// uses 2 of MAX_LENGTH. An empty quoted argument ("") is rejected here.
		if (nickname.isEmpty() || nickname.length() > NicknameManager.MAX_LENGTH) {
			context.getSource().sendFailure(NicknameTexts.component("invalid", NicknameManager.MAX_LENGTH));
			return null;
		}
		return nickname;
	}

	private static void store(ServerPlayer player, String nickname) {
		// The manager's set does not save, so the file is written here at once.
		final NicknameManager manager = NicknameManager.get();
		// The entry is keyed by UUID, so it follows the player across name changes.
		manager.set(player.getUUID(), nickname);
		manager.save();
	}

	private static boolean ensureEnabled(CommandSourceStack source) {
		if (OxycarbideConfig.get().isNicknameEnabled())
			return true;
		source.sendFailure(Component.translatable("oxycarbide.nickname.disabled"));
		return false;
	}
}
