/*
 * Manages named homes through HomeManager: players set, visit, delete and list their own, while
 * admins list homes by stored player name, visit anyone's, or dump every home. Each handler checks
 * the homeEnabled switch first and then, where it needs a position or an owner, that the source is
 * a player. setHome copies position, rotation and dimension into a Home and saves only after
 * HomeManager accepts it; delHome likewise saves only after a removal. home and home_of share
 * visit, which turns the stored dimension string back into a level before teleporting.
 */
package com.dradavo.oxycarbide.command;

import com.dradavo.oxycarbide.config.OxycarbideConfig;
import com.dradavo.oxycarbide.home.Home;
import com.dradavo.oxycarbide.home.HomeManager;
import com.dradavo.oxycarbide.home.HomeTexts;
import com.dradavo.oxycarbide.util.Admins;
import com.dradavo.oxycarbide.util.Teleporter;
import com.dradavo.oxycarbide.util.TextComponents;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Player homes: set, visit, delete and list them; admins may list and visit anyone's. */
public final class HomeCommands {
	/** Longest home name accepted, like NicknameManager.MAX_LENGTH. */
	public static final int MAX_NAME_LENGTH = 32;

	/** The calling player's own home names; nothing for the console. */
	private static final SuggestionProvider<CommandSourceStack> OWN_HOMES = (context, builder) -> {
		// Console sources get an empty list instead of an error.
		final ServerPlayer player = context.getSource().getPlayer();
		return SharedSuggestionProvider.suggest(player == null ? List.of() : HomeManager.get().names(player.getUUID()), builder);
	};

	/**
	 * Offers every stored home name from all players, not only the homes of the player typed
	 * before it.
	 */
	private static final SuggestionProvider<CommandSourceStack> ALL_HOMES = (context, builder) ->
			SharedSuggestionProvider.suggest(HomeManager.get().allNames(), builder);

	private HomeCommands() {
	}

	public static void register() {
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
			// word() allows only unquoted word characters, so home names cannot contain spaces.
			dispatcher.register(Commands.literal("sethome").then(Commands.argument("name", StringArgumentType.word())
					.executes(HomeCommands::setHome)));
			dispatcher.register(Commands.literal("home").then(Commands.argument("name", StringArgumentType.word())
					.suggests(OWN_HOMES).executes(HomeCommands::home)));
			dispatcher.register(Commands.literal("delhome").then(Commands.argument("name", StringArgumentType.word())
					.suggests(OWN_HOMES).executes(HomeCommands::delHome)));
			// The requires sits on the player argument only, so plain /homes stays open to
			// everyone while /homes <player> is admin-only.
			dispatcher.register(Commands.literal("homes").executes(HomeCommands::homes)
					.then(Commands.argument("player", StringArgumentType.word()).requires(Admins::isAdmin)
							.suggests(Suggestions.PLAYERS).executes(HomeCommands::homesOf)));
			dispatcher.register(Commands.literal("home_of").requires(Admins::isAdmin)
					.then(Commands.argument("player", StringArgumentType.word()).suggests(Suggestions.PLAYERS)
							.then(Commands.argument("name", StringArgumentType.word())
									.suggests(ALL_HOMES).executes(HomeCommands::homeOf))));
			dispatcher.register(Commands.literal("homes_all").requires(Admins::isAdmin).executes(HomeCommands::homesAll));
		});
	}

	private static int setHome(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		// The enabled check runs before the player check, so the console gets the disabled message
		// when homes are off.
		if (!ensureEnabled(source))
			return 0;
		final ServerPlayer player = source.getPlayer();
		if (player == null) {
			source.sendFailure(Component.translatable("oxycarbide.player_only"));
			return 0;
		}
		final String name = StringArgumentType.getString(context, "name");
		// Length counts UTF-16 chars: 32 pass, 33 fail.
		if (name.length() > MAX_NAME_LENGTH) {
			source.sendFailure(HomeTexts.component("name_too_long", MAX_NAME_LENGTH));
			return 0;
		}
		final HomeManager manager = HomeManager.get();
		// Zero means no cap; admins are capped like everyone else.
		final int cap = OxycarbideConfig.get().getHomeLimit();
		// With a cap of 3, a player holding 3 homes is refused; because this check runs before
		// set, a player at the cap who reuses an existing name gets the limit message rather than
		// exists.
		if (cap > 0 && manager.count(player.getUUID()) >= cap) {
			source.sendFailure(HomeTexts.component("limit", cap));
			return 0;
		}
		final Home home = new Home();
		home.name = name;
		// The dimension is stored as its identifier string; visit resolves it back to a level with
		// Teleporter.findLevel.
		home.dimension = player.level().dimension().identifier().toString();
		home.x = player.getX();
		home.y = player.getY();
		home.z = player.getZ();
		home.yaw = player.getYRot();
		home.pitch = player.getXRot();
		// A false result is reported as the name already existing, and nothing is saved.
		if (!manager.set(player.getUUID(), player.getScoreboardName(), home)) {
			source.sendFailure(HomeTexts.component("exists", name));
			return 0;
		}
		manager.save();
		// Coordinates are sent clickable; true relays the message beyond the caller.
		source.sendSuccess(() -> HomeTexts.component("set", name, TextComponents.clickableCoordinates(home.x, home.y, home.z)), true);
		return 1;
	}

	private static int home(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		final ServerPlayer player = source.getPlayer();
		if (player == null) {
			source.sendFailure(Component.translatable("oxycarbide.player_only"));
			return 0;
		}
		// The caller's own UUID is passed as owner, so /home only reaches the caller's homes.
		return visit(source, player, player.getUUID(), StringArgumentType.getString(context, "name"));
	}

	private static int delHome(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		final ServerPlayer player = source.getPlayer();
		if (player == null) {
			source.sendFailure(Component.translatable("oxycarbide.player_only"));
			return 0;
		}
		final String name = StringArgumentType.getString(context, "name");
		// When remove returns false, nothing was deleted and save is skipped.
		if (!HomeManager.get().remove(player.getUUID(), name)) {
			source.sendFailure(HomeTexts.component("not_found", name));
			return 0;
		}
		HomeManager.get().save();
		source.sendSuccess(() -> HomeTexts.component("deleted", name), true);
		return 1;
	}

	private static int homes(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		final ServerPlayer player = source.getPlayer();
		if (player == null) {
			source.sendFailure(Component.translatable("oxycarbide.player_only"));
			return 0;
		}
		// Sends the count followed by the names joined with commas; an empty list gets its own
		// message.
		final List<String> names = HomeManager.get().names(player.getUUID());
		if (names.isEmpty()) {
			source.sendSuccess(() -> Component.translatable("oxycarbide.home.list_empty"), false);
			return 1;
		}
		source.sendSuccess(() -> Component.translatable("oxycarbide.home.list", names.size(), String.join(", ", names)), false);
		return 1;
	}

	/** Admin: lists the homes of a player by stored name, so offline players work too. */
	private static int homesOf(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		final String name = StringArgumentType.getString(context, "player");
		// Any empty result, whether the name is unknown or simply has no homes, gets the same
		// empty message.
		final List<String> names = HomeManager.get().namesByName(name);
		if (names.isEmpty()) {
			source.sendSuccess(() -> Component.translatable("oxycarbide.home.list_other_empty", name), false);
			return 1;
		}
		source.sendSuccess(() -> Component.translatable("oxycarbide.home.list_other", name, names.size(), String.join(", ", names)), false);
		return 1;
	}

	/** Admin: teleports the admin to another player's home. */
	private static int homeOf(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		final ServerPlayer player = source.getPlayer();
		if (player == null) {
			source.sendFailure(Component.translatable("oxycarbide.player_only"));
			return 0;
		}
		final String owner = StringArgumentType.getString(context, "player");
		// Resolves the typed name to an owner UUID from stored data; null is reported before any
		// home lookup.
		final UUID ownerId = HomeManager.get().findByName(owner);
		if (ownerId == null) {
			source.sendFailure(Component.translatable("oxycarbide.home.player_not_found", owner));
			return 0;
		}
		return visit(source, player, ownerId, StringArgumentType.getString(context, "name"));
	}

	private static int homesAll(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		// The header carries the count, then each home is its own chat message, so a large store
		// sends many lines.
		final List<HomeManager.Entry> entries = HomeManager.get().all();
		if (entries.isEmpty()) {
			source.sendSuccess(() -> Component.translatable("oxycarbide.home.list_all_empty"), false);
			return 1;
		}
		source.sendSuccess(() -> Component.translatable("oxycarbide.home.list_all", entries.size()), false);
		for (final HomeManager.Entry entry : entries) {
			final Home home = entry.home();
			// Each line shows the owner, the home name, the raw dimension string and clickable
			// coordinates.
			source.sendSuccess(() -> Component.translatable("oxycarbide.home.list_all_entry", entry.playerName(), home.name(),
					home.dimension, TextComponents.clickableCoordinates(home.x, home.y, home.z)), false);
		}
		return 1;
	}

	/** Teleports the player to the owner's named home, or says why it cannot. */
	private static int visit(CommandSourceStack source, ServerPlayer player, UUID owner, String name) {
		final Home home = HomeManager.get().get(owner, name);
		if (home == null) {
			source.sendFailure(HomeTexts.component("not_found", name));
			return 0;
		}
		// A null level means the stored dimension cannot be found on this server; the player is
		// not moved.
		final ServerLevel level = Teleporter.findLevel(source.getServer(), home.dimension);
		if (level == null) {
			source.sendFailure(HomeTexts.component("dimension_missing", home.name(), home.dimension));
			return 0;
		}
		// Restores yaw and pitch as well, so the player faces the way they faced when the home was
		// set.
		Teleporter.teleport(player, level, home.x, home.y, home.z, home.yaw, home.pitch);
		source.sendSuccess(() -> HomeTexts.component("teleport", home.name()), false);
		return 1;
	}

	/**
	 * Shared gate for all six commands; it sends the disabled message itself before returning
	 * false.
	 */
	private static boolean ensureEnabled(CommandSourceStack source) {
		if (OxycarbideConfig.get().isHomeEnabled())
			return true;
		source.sendFailure(Component.translatable("oxycarbide.home.disabled"));
		return false;
	}
}
