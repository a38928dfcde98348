/*
 * Registers /spawn, /back and /rtp for every source. Each handler runs the same guards: first
 * ensureEnabled with the feature's own config flag, then a player check. Each failure sends a
 * translated message and returns 0. /spawn and /back then resolve a level and hand the position
 * and facing to Teleporter.teleport. /rtp passes the caller to RtpManager and relays its boolean
 * as 1 or 0.
 */
package com.dradavo.oxycarbide.command;

import com.dradavo.oxycarbide.config.OxycarbideConfig;
import com.dradavo.oxycarbide.travel.BackPoints;
import com.dradavo.oxycarbide.travel.BackTexts;
import com.dradavo.oxycarbide.travel.RtpManager;
import com.dradavo.oxycarbide.travel.SpawnTexts;
import com.dradavo.oxycarbide.util.Teleporter;
import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelData;

/** /spawn, /back and /rtp. */
public final class TravelCommands {
	private TravelCommands() {
	}

	public static void register() {
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
			dispatcher.register(Commands.literal("spawn").executes(TravelCommands::spawn));
			dispatcher.register(Commands.literal("back").executes(TravelCommands::back));
			dispatcher.register(Commands.literal("rtp").executes(TravelCommands::rtp));
		});
	}

	private static int spawn(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source, OxycarbideConfig.get().isSpawnEnabled(), "spawn"))
			return 0;
		final ServerPlayer player = source.getPlayer();
		if (player == null) {
			source.sendFailure(Component.translatable("oxycarbide.player_only"));
			return 0;
		}
		// Spawn always uses the overworld's respawn data, whatever level the player is standing
		// in.
		final ServerLevel overworld = source.getServer().overworld();
		final LevelData.RespawnData spawn = overworld.getRespawnData();
		// The block position is whole numbers. For a spawn block at (10, 64, -3) the player lands
		// at (10.5, 64, -2.5), with y kept at the block's bottom.
		final BlockPos pos = spawn.pos();
		// The centre of the spawn block, facing the way the spawn point faces.
		Teleporter.teleport(player, overworld, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, spawn.yaw(), spawn.pitch());
		source.sendSuccess(() -> SpawnTexts.component("teleport"), false);
		return 1;
	}

	private static int back(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source, OxycarbideConfig.get().isBackEnabled(), "back"))
			return 0;
		final ServerPlayer player = source.getPlayer();
		if (player == null) {
			source.sendFailure(Component.translatable("oxycarbide.player_only"));
			return 0;
		}
		// BackPoints is looked up by the player's UUID. null means no point is stored for this
		// player, which produces the none message.
		final BackPoints.Location point = BackPoints.get(player.getUUID());
		if (point == null) {
			source.sendFailure(BackTexts.component("none"));
			return 0;
		}
		// If no loaded level matches the stored dimension, the command refuses instead of
		// teleporting into some other level.
		final ServerLevel level = Teleporter.findLevel(source.getServer(), point.dimension());
		if (level == null) {
			source.sendFailure(BackTexts.component("dimension_missing", point.dimension()));
			return 0;
		}
		// Teleporter remembers the spot being left, so a second /back returns there again.
		Teleporter.teleport(player, level, point.x(), point.y(), point.z(), point.yaw(), point.pitch());
		source.sendSuccess(() -> BackTexts.component("teleport"), false);
		return 1;
	}

	private static int rtp(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source, OxycarbideConfig.get().isRtpEnabled(), "rtp"))
			return 0;
		final ServerPlayer player = source.getPlayer();
		if (player == null) {
			source.sendFailure(Component.translatable("oxycarbide.player_only"));
			return 0;
		}
		// The manager sends its own messages, failures included.
		return RtpManager.get().request(source, player) ? 1 : 0;
	}

	/** Each of the three commands has its own switch and its own disabled message. */
	private static boolean ensureEnabled(CommandSourceStack source, boolean enabled, String feature) {
		if (enabled)
			return true;
		// The feature name builds the key, so spawn, back and rtp map to
		// oxycarbide.spawn.disabled, oxycarbide.back.disabled and oxycarbide.rtp.disabled.
		source.sendFailure(Component.translatable("oxycarbide." + feature + ".disabled"));
		return false;
	}
}
