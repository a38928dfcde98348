/*
 * Registers an admin-only /tplast command that moves the calling player to the spot
 * LastPlayerTracker holds. The handler checks, in order, that the caller is a player, that a spot
 * exists, and that the spot's dimension resolves to a loaded level through Teleporter.findLevel.
 * At the first miss it sends a translated failure and returns 0. Only when all three checks pass
 * does it teleport with the stored position and facing, then report the spot's name with clickable
 * coordinates.
 */
package com.dradavo.oxycarbide.command;

import com.dradavo.oxycarbide.tracking.LastPlayerTracker;
import com.dradavo.oxycarbide.util.Admins;
import com.dradavo.oxycarbide.util.Teleporter;
import com.dradavo.oxycarbide.util.TextComponents;
import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Admin /tplast: teleports to where the last player was seen joining or leaving. */
public final class TeleportLastCommand {
	private TeleportLastCommand() {
	}

	public static void register() {
		// The requires predicate keeps any source that fails Admins.isAdmin from running the
		// command, so the handler makes no permission check of its own.
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
				dispatcher.register(Commands.literal("tplast").requires(Admins::isAdmin).executes(TeleportLastCommand::teleportLast)));
	}

	private static int teleportLast(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		final ServerPlayer player = source.getPlayer();
		if (player == null) {
			source.sendFailure(Component.translatable("oxycarbide.player_only"));
			return 0;
		}
		final LastPlayerTracker.Spot spot = LastPlayerTracker.get().getSpot();
		if (spot == null) {
			source.sendFailure(Component.translatable("oxycarbide.tplast.none"));
			return 0;
		}
		final ServerLevel level = Teleporter.findLevel(source.getServer(), spot.dimension);
		if (level == null) {
			source.sendFailure(Component.translatable("oxycarbide.tplast.dimension_missing", spot.name, spot.dimension));
			return 0;
		}
		Teleporter.teleport(player, level, spot.x, spot.y, spot.z, spot.yaw, spot.pitch);
		source.sendSuccess(() -> Component.translatable("oxycarbide.tplast.teleport", spot.name,
				TextComponents.clickableCoordinates(spot.x, spot.y, spot.z)), false);
		return 1;
	}
}
