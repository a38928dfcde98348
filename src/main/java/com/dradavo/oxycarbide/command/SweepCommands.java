/*
 * Gives admins a manual sweep and a way to edit the sweep whitelist kept in the config. Every
 * handler checks the sweep flag first. A manual sweep asks SweepManager to sweep and then announce
 * the result, in that order. After that it reports the counts to the admin and to operators.
 * Adding and removing whitelist entries go straight to the config, which reports whether the entry
 * was already there or missing.
 */
package com.dradavo.oxycarbide.command;

import com.dradavo.oxycarbide.config.OxycarbideConfig;
import com.dradavo.oxycarbide.sweep.SweepManager;
import com.dradavo.oxycarbide.util.Admins;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/** Manual sweeping and the sweep whitelist (admin only). */
public final class SweepCommands {
	private SweepCommands() {
	}

	/**
	 * Whitelist ids are registry ids such as "minecraft:diamond"; a word argument stops at ':', so
	 * they take the rest of the line.
	 */
	public static void register() {
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
			// Bare /sweep sweeps at once; whitelist add, remove and list hang below it, and the
			// whole tree is admin-only.
			dispatcher.register(Commands.literal("sweep").requires(Admins::isAdmin).executes(SweepCommands::sweep)
					.then(Commands.literal("whitelist")
							.then(Commands.literal("add")
									.then(Commands.argument("id", StringArgumentType.greedyString())
											.executes(SweepCommands::whitelistAdd)))
							.then(Commands.literal("remove")
									.then(Commands.argument("id", StringArgumentType.greedyString())
											.executes(SweepCommands::whitelistRemove)))
							.then(Commands.literal("list").executes(SweepCommands::whitelistList))));
		});
	}

	private static int sweep(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		// sweepNow also restarts the timed countdown; the announcement follows the silent flag.
		final SweepManager.SweepResult result = SweepManager.get().sweepNow(source.getServer());
		// The announcement receives the result from sweepNow, so it must come after the sweep.
		SweepManager.get().announce(source.getServer(), OxycarbideConfig.get(), result);
		// Reports the removed item and mob counts to the admin and relays them to operators.
		source.sendSuccess(() -> Component.translatable("oxycarbide.sweep.swept", result.items(), result.mobs()), true);
		return 1;
	}

	private static int whitelistAdd(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		final String id = StringArgumentType.getString(context, "id");
		// False means the id was already listed. The id is passed exactly as typed, and as a
		// greedy argument it may contain spaces.
		if (!OxycarbideConfig.get().addSweepWhitelist(id)) {
			source.sendFailure(Component.translatable("oxycarbide.sweep.whitelist_exists", id));
			return 0;
		}
		source.sendSuccess(() -> Component.translatable("oxycarbide.sweep.whitelist_added", id), true);
		return 1;
	}

	private static int whitelistRemove(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		final String id = StringArgumentType.getString(context, "id");
		// False means the id was not on the whitelist, so nothing changed.
		if (!OxycarbideConfig.get().removeSweepWhitelist(id)) {
			source.sendFailure(Component.translatable("oxycarbide.sweep.whitelist_missing", id));
			return 0;
		}
		source.sendSuccess(() -> Component.translatable("oxycarbide.sweep.whitelist_removed", id), true);
		return 1;
	}

	private static int whitelistList(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		final List<String> ids = OxycarbideConfig.get().getSweepWhitelist();
		// An empty list gets its own message; otherwise two ids show as count 2 and
		// "minecraft:diamond, minecraft:emerald".
		source.sendSuccess(() -> ids.isEmpty()
				? Component.translatable("oxycarbide.sweep.whitelist_empty")
				: Component.translatable("oxycarbide.sweep.whitelist_list", ids.size(), String.join(", ", ids)), false);
		return 1;
	}

	private static boolean ensureEnabled(CommandSourceStack source) {
		// When sweeping is disabled, every subcommand fails here, including the whitelist edits.
		if (OxycarbideConfig.get().isSweepEnabled())
			return true;
		source.sendFailure(Component.translatable("oxycarbide.sweep.disabled"));
		return false;
	}
}
