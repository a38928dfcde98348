/*
 * Gives admins two read-only listings from LoginManager: recorded login attempts with time,
 * player, username and outcome, and registered accounts with username and player name. Both
 * commands need admin permission and loginEnabled, and each prints a count header followed by one
 * chat message per entry.
 */
package com.dradavo.oxycarbide.command;

import com.dradavo.oxycarbide.config.OxycarbideConfig;
import com.dradavo.oxycarbide.login.Account;
import com.dradavo.oxycarbide.login.LoginManager;
import com.dradavo.oxycarbide.util.Admins;
import com.mojang.brigadier.context.CommandContext;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/** Admin views of the login log and the accounts. */
public final class LoginAdminCommands {
	/** Request times are shown in the server's time zone. */
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
			.withZone(ZoneId.systemDefault());

	private LoginAdminCommands() {
	}

	public static void register() {
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
			// Both commands are admin-only at their root node.
			dispatcher.register(Commands.literal("login_requests").requires(Admins::isAdmin)
					.executes(LoginAdminCommands::requests));
			dispatcher.register(Commands.literal("login_accounts").requires(Admins::isAdmin)
					.executes(LoginAdminCommands::accounts));
		});
	}

	/** The log holds this server run only, at most the last 24 hours. */
	private static int requests(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		// Refused with the disabled message when login is off, even for admins.
		if (!ensureEnabled(source))
			return 0;
		final List<LoginManager.LoginRequest> requests = LoginManager.get().requests();
		source.sendSuccess(() -> Component.translatable("oxycarbide.login.requests", requests.size()), false);
		// Each entry is its own message; the epoch-millisecond time is formatted through TIME, and
		// the outcome is a nested translatable component.
		for (final LoginManager.LoginRequest request : requests)
			source.sendSuccess(() -> Component.translatable("oxycarbide.login.request",
					TIME.format(Instant.ofEpochMilli(request.time())), request.player(), request.username(),
					Component.translatable(request.success() ? "oxycarbide.login.request_success" : "oxycarbide.login.request_failure")), false);
		return 1;
	}

	private static int accounts(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		final List<Account> accounts = LoginManager.get().accounts();
		source.sendSuccess(() -> Component.translatable("oxycarbide.login.accounts", accounts.size()), false);
		// Shows only the username and the player name of each account.
		for (final Account account : accounts)
			source.sendSuccess(() -> Component.translatable("oxycarbide.login.account", account.username, account.playerName), false);
		return 1;
	}

	/**
	 * The same gate as in LoginCommand, kept as a separate copy in this class.
	 */
	private static boolean ensureEnabled(CommandSourceStack source) {
		if (OxycarbideConfig.get().isLoginEnabled())
			return true;
		source.sendFailure(Component.translatable("oxycarbide.login.disabled"));
		return false;
	}
}
