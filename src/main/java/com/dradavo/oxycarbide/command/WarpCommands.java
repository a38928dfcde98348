/*
 * Registers /setwarp, /warp, /delwarp, /renamewarp and /warps, each gated by ensureEnabled on the
 * warp switch. Warps are held by the WarpManager singleton and looked up by name, and each
 * successful create, delete or rename is followed by WarpManager.save(). Delete and rename share
 * ensureEditable, which requires the warp to exist and, for a non-admin, to be owned by the
 * caller; setWarp stores the owner as the creator's UUID string. Name suggestions for /warp,
 * /delwarp and the old name in /renamewarp come from the current warp list.
 */
package com.dradavo.oxycarbide.command;

import com.dradavo.oxycarbide.config.OxycarbideConfig;
import com.dradavo.oxycarbide.util.Admins;
import com.dradavo.oxycarbide.util.Teleporter;
import com.dradavo.oxycarbide.util.TextComponents;
import com.dradavo.oxycarbide.warp.Warp;
import com.dradavo.oxycarbide.warp.WarpManager;
import com.dradavo.oxycarbide.warp.WarpTexts;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Server-wide warps. Who may create, rename and delete them follows the onlyOp flags. */
public final class WarpCommands {
	/** Longest warp name accepted, like NicknameManager.MAX_LENGTH. */
	public static final int MAX_NAME_LENGTH = 32;

	/**
	 * The provider streams the warp list on every request, so newly created or deleted warps
	 * appear in suggestions straight away.
	 */
	private static final SuggestionProvider<CommandSourceStack> WARPS = (context, builder) ->
			SharedSuggestionProvider.suggest(WarpManager.get().all().stream().map(Warp::name), builder);

	private WarpCommands() {
	}

	public static void register() {
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
			dispatcher.register(Commands.literal("setwarp").then(Commands.argument("name", StringArgumentType.word())
					.executes(WarpCommands::setWarp)));
			dispatcher.register(Commands.literal("warp").then(Commands.argument("name", StringArgumentType.word())
					.suggests(WARPS).executes(WarpCommands::warp)));
			dispatcher.register(Commands.literal("delwarp").then(Commands.argument("name", StringArgumentType.word())
					.suggests(WARPS).executes(WarpCommands::delWarp)));
			dispatcher.register(Commands.literal("renamewarp").then(Commands.argument("old", StringArgumentType.word())
					.suggests(WARPS).then(Commands.argument("new", StringArgumentType.word())
							.executes(WarpCommands::renameWarp))));
			dispatcher.register(Commands.literal("warps").executes(WarpCommands::warps));
		});
	}

	private static int setWarp(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		final ServerPlayer player = source.getPlayer();
		if (player == null) {
			source.sendFailure(Component.translatable("oxycarbide.player_only"));
			return 0;
		}
		final var config = OxycarbideConfig.get();
		// Admin status is read once and reused for both the onlyOp check and the per-player cap.
		final boolean admin = Admins.isAdmin(source);
		if (config.isOnlyOpCreateWarp() && !admin) {
			source.sendFailure(WarpTexts.component("create_no_permission"));
			return 0;
		}
		final String name = StringArgumentType.getString(context, "name");
		// Length is checked before the cap and the name clash. StringArgumentType.word() already
		// limits a name to a single unquoted word.
		if (name.length() > MAX_NAME_LENGTH) {
			source.sendFailure(WarpTexts.component("name_too_long", MAX_NAME_LENGTH));
			return 0;
		}
		final WarpManager manager = WarpManager.get();
		// Zero means no cap, and admins are never capped.
		final int cap = config.getWarpLimit();
		// Example: with a cap of 3, a non-admin who already owns 3 warps is refused because 3 >=
		// 3, while one who owns 2 may create a third.
		if (!admin && cap > 0 && manager.countOwnedBy(player.getUUID()) >= cap) {
			source.sendFailure(WarpTexts.component("limit", cap));
			return 0;
		}
		final Warp warp = new Warp();
		warp.name = name;
		warp.owner = player.getUUID().toString();
		// The dimension is stored as the level's identifier string, the same form /warp later
		// passes to Teleporter.findLevel.
		warp.dimension = player.level().dimension().identifier().toString();
		// Position and facing are copied from the player at the moment the command runs.
		warp.x = player.getX();
		warp.y = player.getY();
		warp.z = player.getZ();
		warp.yaw = player.getYRot();
		warp.pitch = player.getXRot();
		// A false result from put is reported as a name clash, and save is skipped, so the stored
		// warps stay as they were.
		if (!manager.put(warp)) {
			source.sendFailure(WarpTexts.component("exists", name));
			return 0;
		}
		manager.save();
		source.sendSuccess(() -> WarpTexts.component("set", name, TextComponents.clickableCoordinates(warp.x, warp.y, warp.z)), true);
		return 1;
	}

	private static int warp(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		final ServerPlayer player = source.getPlayer();
		if (player == null) {
			source.sendFailure(Component.translatable("oxycarbide.player_only"));
			return 0;
		}
		final String name = StringArgumentType.getString(context, "name");
		final Warp warp = WarpManager.get().get(name);
		if (warp == null) {
			source.sendFailure(WarpTexts.component("not_found", name));
			return 0;
		}
		// A warp whose stored dimension matches no loaded level is refused rather than teleporting
		// the player into another level.
		final ServerLevel level = Teleporter.findLevel(source.getServer(), warp.dimension);
		if (level == null) {
			source.sendFailure(WarpTexts.component("dimension_missing", warp.name(), warp.dimension));
			return 0;
		}
		Teleporter.teleport(player, level, warp.x, warp.y, warp.z, warp.yaw, warp.pitch);
		source.sendSuccess(() -> WarpTexts.component("teleport", warp.name()), false);
		return 1;
	}

	/** The console counts as an admin, so it may delete any warp. */
	private static int delWarp(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		final boolean admin = Admins.isAdmin(source);
		if (OxycarbideConfig.get().isOnlyOpDeleteWarp() && !admin) {
			source.sendFailure(WarpTexts.component("delete_no_permission"));
			return 0;
		}
		final String name = StringArgumentType.getString(context, "name");
		final Warp warp = WarpManager.get().get(name);
		// ensureEditable sends its own failures. The warp passed in may be null, which it reports
		// as not_found.
		if (!ensureEditable(source, warp, name, admin))
			return 0;
		// Removal and save happen only after every check has passed, so a refused delete leaves
		// the stored warps untouched.
		WarpManager.get().remove(name);
		WarpManager.get().save();
		// The message uses the name held by the fetched warp object, taken before removal, not the
		// typed argument.
		source.sendSuccess(() -> WarpTexts.component("deleted", warp.name()), true);
		return 1;
	}

	private static int renameWarp(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		final boolean admin = Admins.isAdmin(source);
		if (OxycarbideConfig.get().isOnlyOpEditWarp() && !admin) {
			source.sendFailure(WarpTexts.component("edit_no_permission"));
			return 0;
		}
		final String oldName = StringArgumentType.getString(context, "old");
		final String newName = StringArgumentType.getString(context, "new");
		// Only the new name is length-checked; the old name just has to match an existing warp.
		if (newName.length() > MAX_NAME_LENGTH) {
			source.sendFailure(WarpTexts.component("name_too_long", MAX_NAME_LENGTH));
			return 0;
		}
		final Warp warp = WarpManager.get().get(oldName);
		if (!ensureEditable(source, warp, oldName, admin))
			return 0;
		// Keep the old name before rename() overwrites it on the warp.
		final String previous = warp.name();
		// A false result from rename is reported as the new name already being taken, and nothing
		// is saved.
		if (!WarpManager.get().rename(oldName, newName)) {
			source.sendFailure(WarpTexts.component("rename_exists", newName));
			return 0;
		}
		WarpManager.get().save();
		source.sendSuccess(() -> WarpTexts.component("renamed", previous, newName), true);
		return 1;
	}

	private static int warps(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		// Names are listed in the order WarpManager.all() returns them, joined with a comma and
		// space into one line.
		final List<String> names = WarpManager.get().all().stream().map(Warp::name).toList();
		if (names.isEmpty()) {
			source.sendSuccess(() -> Component.translatable("oxycarbide.warp.list_empty"), false);
			return 1;
		}
		source.sendSuccess(() -> Component.translatable("oxycarbide.warp.list", names.size(), String.join(", ", names)), false);
		return 1;
	}

	/** The warp must exist; a non-admin may change only a warp it created. */
	private static boolean ensureEditable(CommandSourceStack source, Warp warp, String name, boolean admin) {
		if (warp == null) {
			source.sendFailure(WarpTexts.component("not_found", name));
			return false;
		}
		// Ownership is compared as UUID strings because setWarp stores the owner with toString().
		if (!admin && !source.getPlayer().getUUID().toString().equals(warp.owner)) {
			source.sendFailure(WarpTexts.component("not_owner", warp.name()));
			return false;
		}
		return true;
	}

	private static boolean ensureEnabled(CommandSourceStack source) {
		if (OxycarbideConfig.get().isWarpEnabled())
			return true;
		source.sendFailure(Component.translatable("oxycarbide.warp.disabled"));
		return false;
	}
}
