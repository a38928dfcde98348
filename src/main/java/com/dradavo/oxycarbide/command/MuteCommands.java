/*
 * Lets admins mute and unmute players in chat. Each handler first calls onlineTarget, which checks
 * the mute feature flag and looks the named player up among those online. It then changes that
 * player's MuteManager entry by UUID and saves the manager straight away. Finally it tells both
 * the admin and the target. Timed mutes are counted in ticks, taken from the argument or from the
 * configured default. A player who is offline cannot be muted or unmuted here, because the lookup
 * only searches the online player list.
 */
package com.dradavo.oxycarbide.command;

import com.dradavo.oxycarbide.config.OxycarbideConfig;
import com.dradavo.oxycarbide.mute.MuteManager;
import com.dradavo.oxycarbide.mute.MuteTexts;
import com.dradavo.oxycarbide.util.Admins;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Admin chat mutes; ChatMuteMixin enforces them. */
public final class MuteCommands {
	private MuteCommands() {
	}

	public static void register() {
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
			// After the player name comes either nothing (the default length), a tick count of at
			// least 1, or the literal "permanent"; all three are children of the same player
			// argument.
			dispatcher.register(Commands.literal("mute").requires(Admins::isAdmin)
					.then(Commands.argument("player", StringArgumentType.word())
							.suggests(Suggestions.PLAYERS).executes(MuteCommands::muteDefault)
							.then(Commands.argument("ticks", IntegerArgumentType.integer(1)).executes(MuteCommands::muteFor))
							.then(Commands.literal("permanent").executes(MuteCommands::mutePermanent))));
			dispatcher.register(Commands.literal("unmute").requires(Admins::isAdmin)
					.then(Commands.argument("player", StringArgumentType.word())
							.suggests(Suggestions.PLAYERS).executes(MuteCommands::unmute)));
		});
	}

	/** Mutes for the configured muteTimer. */
	private static int muteDefault(CommandContext<CommandSourceStack> context) {
		return mute(context, OxycarbideConfig.get().getMuteTimer());
	}

	private static int muteFor(CommandContext<CommandSourceStack> context) {
		return mute(context, IntegerArgumentType.getInteger(context, "ticks"));
	}

	private static int mute(CommandContext<CommandSourceStack> context, int ticks) {
		final CommandSourceStack source = context.getSource();
		final ServerPlayer target = onlineTarget(context);
		if (target == null)
			return 0;
		// The scoreboard name is stored next to the UUID, while the UUID alone identifies the
		// entry.
		MuteManager.get().mute(target.getUUID(), target.getScoreboardName(), ticks);
		// Every change is written out at once, and mutePermanent and unmute do the same.
		MuteManager.get().save();
		// Converts ticks to whole seconds, rounding up at 20 ticks per second: 1 tick gives
		// (1+19)/20 = 1, 40 gives 2 and 41 gives 3. The floor of 1 means a configured muteTimer of
		// zero or less is still reported as 1 second.
		final int seconds = Math.max(1, (ticks + 19) / 20);
		// Passing true also relays the message to other operators and to the log, so admin actions
		// are visible.
		source.sendSuccess(() -> MuteTexts.component("muted", target.getScoreboardName(), seconds), true);
		target.sendSystemMessage(MuteTexts.component("received", seconds));
		return 1;
	}

	private static int mutePermanent(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		final ServerPlayer target = onlineTarget(context);
		if (target == null)
			return 0;
		MuteManager.get().mutePermanently(target.getUUID(), target.getScoreboardName());
		MuteManager.get().save();
		source.sendSuccess(() -> MuteTexts.component("muted_permanent", target.getScoreboardName()), true);
		target.sendSystemMessage(MuteTexts.component("received_permanent"));
		return 1;
	}

	private static int unmute(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		final ServerPlayer target = onlineTarget(context);
		if (target == null)
			return 0;
		// A false result means the player had no mute entry; nothing was changed, so nothing is
		// saved.
		if (!MuteManager.get().unmute(target.getUUID())) {
			source.sendFailure(MuteTexts.component("not_muted", target.getScoreboardName()));
			return 0;
		}
		MuteManager.get().save();
		source.sendSuccess(() -> MuteTexts.component("unmuted", target.getScoreboardName()), true);
		target.sendSystemMessage(MuteTexts.component("lifted"));
		return 1;
	}

	/**
	 * Checks the enabled flag, then finds the named player among those online. Returns null after
	 * telling the source why.
	 */
	private static ServerPlayer onlineTarget(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		// The feature flag is checked before the name, so a disabled feature reports "disabled"
		// even when the name is unknown.
		if (!OxycarbideConfig.get().isMuteEnabled()) {
			source.sendFailure(Component.translatable("oxycarbide.mute.disabled"));
			return null;
		}
		final String name = StringArgumentType.getString(context, "player");
		// Only online players are found; an offline or misspelt name gets player_not_found.
		final ServerPlayer target = source.getServer().getPlayerList().getPlayerByName(name);
		if (target == null)
			source.sendFailure(Component.translatable("oxycarbide.mute.player_not_found", name));
		return target;
	}
}
