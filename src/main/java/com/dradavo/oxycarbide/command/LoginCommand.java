/*
 * Handles /login and /login_edit against LoginManager, with the config's simple mode deciding
 * which argument shapes are valid. In simple mode the account name is the player's name and only a
 * password is typed; in normal mode the player types a username and a password. login checks the
 * mode, then authenticates an existing account or registers a new one, records each attempt it
 * reaches, and marks the player authenticated only on success. The two edit forms pass their
 * strings to LoginManager and turn the EditResult into a message through report.
 */
package com.dradavo.oxycarbide.command;

import com.dradavo.oxycarbide.config.OxycarbideConfig;
import com.dradavo.oxycarbide.login.LoginManager;
import com.dradavo.oxycarbide.login.LoginTexts;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.Locale;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Logging in (registering on the first try) and changing the login. */
public final class LoginCommand {
	private LoginCommand() {
	}

	/**
	 * Both forms of each command share their first arguments, so those nodes are named for both
	 * meanings. Quoted strings allow spaces and any character in usernames and passwords.
	 */
	public static void register() {
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
			// One argument calls login with a null username and the argument as the password; two
			// arguments pass the username, then the password.
			dispatcher.register(Commands.literal("login")
					.then(Commands.argument("usernameOrPassword", StringArgumentType.string())
							.executes(context -> login(context, null, StringArgumentType.getString(context, "usernameOrPassword")))
							.then(Commands.argument("password", StringArgumentType.string())
									.executes(context -> login(context, StringArgumentType.getString(context, "usernameOrPassword"),
											StringArgumentType.getString(context, "password"))))));
			// Two arguments run editSimple and four run editNormal; the three-argument node has no
			// executes, so three arguments fail as incomplete.
			dispatcher.register(Commands.literal("login_edit")
					.then(Commands.argument("oldUsernameOrPassword", StringArgumentType.string())
							.then(Commands.argument("oldPasswordOrNewPassword", StringArgumentType.string())
									.executes(LoginCommand::editSimple)
									.then(Commands.argument("newUsername", StringArgumentType.string())
											.then(Commands.argument("newPassword", StringArgumentType.string())
													.executes(LoginCommand::editNormal))))));
		});
	}

	/** The username is null for the one-argument form. */
	private static int login(CommandContext<CommandSourceStack> context, String username, String password) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		final ServerPlayer player = source.getPlayer();
		if (player == null) {
			source.sendFailure(Component.translatable("oxycarbide.player_only"));
			return 0;
		}
		final boolean simple = OxycarbideConfig.get().isLoginSimpleMode();
		// A form that does not match the active mode is refused with a hint before any account
		// lookup or record is made.
		if (simple && username != null) {
			source.sendFailure(LoginTexts.component("mode_simple_hint"));
			return 0;
		}
		if (!simple && username == null) {
			source.sendFailure(LoginTexts.component("mode_normal_hint"));
			return 0;
		}
		// Simple mode has no usernames of its own: the account carries the player's name.
		final String name = simple ? player.getScoreboardName() : username;
		final LoginManager manager = LoginManager.get();
		final boolean success;
		// An existing account is checked against the typed name and password; the simple flag
		// tells LoginManager which mode the check is in.
		if (manager.hasAccount(player.getUUID())) {
			success = manager.authenticate(player.getUUID(), name, password, simple);
		} else if (manager.register(player.getUUID(), player.getScoreboardName(), name, password)) {
			// The first login registers the account and logs in with it.
			success = true;
		} else {
			// A failed register is logged as a failed attempt and reported as a taken username.
			manager.recordRequest(player.getScoreboardName(), name, false);
			source.sendFailure(LoginTexts.component("username_taken"));
			return 0;
		}
		// Records both successful and wrong attempts, so every try that reached the manager
		// appears in the admin log.
		manager.recordRequest(player.getScoreboardName(), name, success);
		if (!success) {
			source.sendFailure(LoginTexts.component("wrong"));
			return 0;
		}
		// Reached only on success; a wrong password returns 0 above without marking the player.
		manager.markAuthenticated(player.getUUID());
		source.sendSuccess(() -> LoginTexts.component("success", player.getScoreboardName()), false);
		return 1;
	}

	private static int editSimple(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		final ServerPlayer player = source.getPlayer();
		if (player == null) {
			source.sendFailure(Component.translatable("oxycarbide.player_only"));
			return 0;
		}
		if (!OxycarbideConfig.get().isLoginSimpleMode()) {
			source.sendFailure(Component.translatable("oxycarbide.login.edit_normal_hint"));
			return 0;
		}
		// Passes the player's name and the two typed strings, in order, to LoginManager.
		return report(source, LoginManager.get().editSimple(player.getScoreboardName(),
				StringArgumentType.getString(context, "oldUsernameOrPassword"),
				StringArgumentType.getString(context, "oldPasswordOrNewPassword")));
	}

	/** Needs no player: the old username and password identify the account. */
	private static int editNormal(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		// The reverse mode check: the four-argument form is refused in simple mode.
		if (OxycarbideConfig.get().isLoginSimpleMode()) {
			source.sendFailure(Component.translatable("oxycarbide.login.edit_simple_hint"));
			return 0;
		}
		// Passes old username, old password, new username and new password, in that order.
		return report(source, LoginManager.get().editNormal(StringArgumentType.getString(context, "oldUsernameOrPassword"),
				StringArgumentType.getString(context, "oldPasswordOrNewPassword"),
				StringArgumentType.getString(context, "newUsername"),
				StringArgumentType.getString(context, "newPassword")));
	}

	/** Each result has its own key, e.g. NAME_TAKEN gives oxycarbide.login.edit_name_taken. */
	private static int report(CommandSourceStack source, LoginManager.EditResult result) {
		// The enum name is lowercased with Locale.ROOT, so the key does not change with the
		// server's default locale.
		final Component message = Component.translatable("oxycarbide.login.edit_" + result.name().toLowerCase(Locale.ROOT));
		// Every result other than OK is sent as a failure and returns 0.
		if (result != LoginManager.EditResult.OK) {
			source.sendFailure(message);
			return 0;
		}
		source.sendSuccess(() -> message, false);
		return 1;
	}

	private static boolean ensureEnabled(CommandSourceStack source) {
		if (OxycarbideConfig.get().isLoginEnabled())
			return true;
		source.sendFailure(Component.translatable("oxycarbide.login.disabled"));
		return false;
	}
}
