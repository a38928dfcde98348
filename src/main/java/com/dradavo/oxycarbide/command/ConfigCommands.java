/*
 * Builds the admin command tree for reloading and changing settings, plus the /promptmode command
 * that any player can run. The SETTINGS table drives registration: each entry becomes a literal
 * under /oxycarbide config, where the bare key runs show and the key followed by a value runs set.
 * The small factory methods bind a Brigadier argument type, its reader and a config setter into
 * one Setting, so register and set treat every value type alike. Both show and set fetch
 * OxycarbideConfig.get() on each call rather than keeping the object.
 */
package com.dradavo.oxycarbide.command;

import com.dradavo.oxycarbide.config.OxycarbideConfig;
import com.dradavo.oxycarbide.prompt.PromptModes;
import com.dradavo.oxycarbide.reload.ReloadService;
import com.dradavo.oxycarbide.util.Admins;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** The /oxycarbide admin root (reload, settings) and the player's /promptmode. */
public final class ConfigCommands {
	/**
	 * One entry per setter of OxycarbideConfig, keyed by its field name. The getter reads the
	 * stored value back, so the reply shows any clamping the setter did.
	 */
	private static final List<Setting> SETTINGS = List.of(
			bool("homeEnabled", OxycarbideConfig::isHomeEnabled, OxycarbideConfig::setHomeEnabled),
			integer("homeLimit", OxycarbideConfig::getHomeLimit, OxycarbideConfig::setHomeLimit),
			bool("warpEnabled", OxycarbideConfig::isWarpEnabled, OxycarbideConfig::setWarpEnabled),
			integer("warpLimit", OxycarbideConfig::getWarpLimit, OxycarbideConfig::setWarpLimit),
			bool("onlyOpCreateWarp", OxycarbideConfig::isOnlyOpCreateWarp, OxycarbideConfig::setOnlyOpCreateWarp),
			bool("onlyOpEditWarp", OxycarbideConfig::isOnlyOpEditWarp, OxycarbideConfig::setOnlyOpEditWarp),
			bool("onlyOpDeleteWarp", OxycarbideConfig::isOnlyOpDeleteWarp, OxycarbideConfig::setOnlyOpDeleteWarp),
			bool("spawnEnabled", OxycarbideConfig::isSpawnEnabled, OxycarbideConfig::setSpawnEnabled),
			bool("backEnabled", OxycarbideConfig::isBackEnabled, OxycarbideConfig::setBackEnabled),
			bool("rtpEnabled", OxycarbideConfig::isRtpEnabled, OxycarbideConfig::setRtpEnabled),
			integer("rtpRadius", OxycarbideConfig::getRtpRadius, OxycarbideConfig::setRtpRadius),
			integer("rtpCountdown", OxycarbideConfig::getRtpCountdown, OxycarbideConfig::setRtpCountdown),
			integer("rtpCooldown", OxycarbideConfig::getRtpCooldown, OxycarbideConfig::setRtpCooldown),
			bool("rtpAutoProtect", OxycarbideConfig::isRtpAutoProtect, OxycarbideConfig::setRtpAutoProtect),
			integer("rtpAutoProtectNum", OxycarbideConfig::getRtpAutoProtectNum, OxycarbideConfig::setRtpAutoProtectNum),
			bool("tpaEnabled", OxycarbideConfig::isTpaEnabled, OxycarbideConfig::setTpaEnabled),
			integer("tpaCountdown", OxycarbideConfig::getTpaCountdown, OxycarbideConfig::setTpaCountdown),
			integer("tpaCooldown", OxycarbideConfig::getTpaCooldown, OxycarbideConfig::setTpaCooldown),
			integer("tpaAutoDeny", OxycarbideConfig::getTpaAutoDeny, OxycarbideConfig::setTpaAutoDeny),
			bool("kickMeEnabled", OxycarbideConfig::isKickMeEnabled, OxycarbideConfig::setKickMeEnabled),
			bool("nicknameEnabled", OxycarbideConfig::isNicknameEnabled, OxycarbideConfig::setNicknameEnabled),
			bool("muteEnabled", OxycarbideConfig::isMuteEnabled, OxycarbideConfig::setMuteEnabled),
			integer("muteTimer", OxycarbideConfig::getMuteTimer, OxycarbideConfig::setMuteTimer),
			bool("trashcanEnabled", OxycarbideConfig::isTrashcanEnabled, OxycarbideConfig::setTrashcanEnabled),
			bool("loginEnabled", OxycarbideConfig::isLoginEnabled, OxycarbideConfig::setLoginEnabled),
			bool("loginSimpleMode", OxycarbideConfig::isLoginSimpleMode, OxycarbideConfig::setLoginSimpleMode),
			integer("loginTimeFirst", OxycarbideConfig::getLoginTimeFirst, OxycarbideConfig::setLoginTimeFirst),
			integer("loginTime", OxycarbideConfig::getLoginTime, OxycarbideConfig::setLoginTime),
			bool("treasuryEnabled", OxycarbideConfig::isTreasuryEnabled, OxycarbideConfig::setTreasuryEnabled),
			longValue("treasuryTransferLimit", OxycarbideConfig::getTreasuryTransferLimit, OxycarbideConfig::setTreasuryTransferLimit),
			bool("allowPlayerTransTreasury", OxycarbideConfig::isAllowPlayerTransTreasury, OxycarbideConfig::setAllowPlayerTransTreasury),
			bool("allowSpecialCurrency", OxycarbideConfig::isAllowSpecialCurrency, OxycarbideConfig::setAllowSpecialCurrency),
			bool("allowPlayerTranSPTreasury", OxycarbideConfig::isAllowPlayerTranSPTreasury, OxycarbideConfig::setAllowPlayerTranSPTreasury),
			string("currencyName", OxycarbideConfig::getCurrencyName, OxycarbideConfig::setCurrencyName),
			bool("claimEnabled", OxycarbideConfig::isClaimEnabled, OxycarbideConfig::setClaimEnabled),
			string("claimCostCurrency", OxycarbideConfig::getClaimCostCurrency, OxycarbideConfig::setClaimCostCurrency),
			longValue("claimCostAmount", OxycarbideConfig::getClaimCostAmount, OxycarbideConfig::setClaimCostAmount),
			integer("claimMaxNum", OxycarbideConfig::getClaimMaxNum, OxycarbideConfig::setClaimMaxNum),
			integer("claimForceloadMaxNum", OxycarbideConfig::getClaimForceloadMaxNum, OxycarbideConfig::setClaimForceloadMaxNum),
			bool("onlyOpPlayerClaim", OxycarbideConfig::isOnlyOpPlayerClaim, OxycarbideConfig::setOnlyOpPlayerClaim),
			string("shopDefaultId", OxycarbideConfig::getShopDefaultId, OxycarbideConfig::setShopDefaultId),
			bool("shopEnabled", OxycarbideConfig::isShopEnabled, OxycarbideConfig::setShopEnabled),
			bool("marketEnabled", OxycarbideConfig::isMarketEnabled, OxycarbideConfig::setMarketEnabled),
			integer("marketDefaultMinutes", OxycarbideConfig::getMarketDefaultMinutes, OxycarbideConfig::setMarketDefaultMinutes),
			bool("sweepEnabled", OxycarbideConfig::isSweepEnabled, OxycarbideConfig::setSweepEnabled),
			integer("sweepTimeMinutes", OxycarbideConfig::getSweepTimeMinutes, OxycarbideConfig::setSweepTimeMinutes),
			string("sweepCountdownSeconds", OxycarbideConfig::getSweepCountdownSeconds, OxycarbideConfig::setSweepCountdownSeconds),
			bool("silentSweep", OxycarbideConfig::isSilentSweep, OxycarbideConfig::setSilentSweep),
			string("sweepMode", OxycarbideConfig::getSweepMode, OxycarbideConfig::setSweepMode),
			bool("smartSweep", OxycarbideConfig::isSmartSweep, OxycarbideConfig::setSmartSweep),
			typed("smartTpsThreshold", DoubleArgumentType.doubleArg(), DoubleArgumentType::getDouble,
					OxycarbideConfig::getSmartTpsThreshold, OxycarbideConfig::setSmartTpsThreshold),
			integer("smartDropThreshold", OxycarbideConfig::getSmartDropThreshold, OxycarbideConfig::setSmartDropThreshold),
			integer("smartScanCooldownSeconds", OxycarbideConfig::getSmartScanCooldownSeconds, OxycarbideConfig::setSmartScanCooldownSeconds),
			integer("smartSweepCooldownSeconds", OxycarbideConfig::getSmartSweepCooldownSeconds, OxycarbideConfig::setSmartSweepCooldownSeconds));

	private ConfigCommands() {
	}

	public static void register() {
		// Each time the callback fires, the whole tree is rebuilt from SETTINGS; the loop only
		// reads the list and changes nothing in it.
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
			// Collects one child per setting and is attached under the admin root, so the admin
			// check on the root covers every key.
			final LiteralArgumentBuilder<CommandSourceStack> config = Commands.literal("config");
			for (final Setting setting : SETTINGS) {
				// The argument is named "value" because the setter built in typed reads it back
				// under that exact name; if the two names differ, Brigadier throws when the
				// command runs. Each lambda captures its own loop variable, so every node sets its
				// own setting.
				final var value = Commands.argument("value", setting.type())
						.executes(context -> set(context, setting));
				// Only boolean settings get the shared true/false suggestions; numbers and strings
				// get whatever their argument type offers.
				if (setting.type() instanceof BoolArgumentType)
					value.suggests(Suggestions.BOOLEANS);
				// The key literal is executable on its own, so /oxycarbide config homeLimit shows
				// the value and /oxycarbide config homeLimit 5 sets it.
				config.then(Commands.literal(setting.key()).executes(context -> show(context, setting)).then(value));
			}
			// The requires check sits on the root literal, so reload and every config key are
			// hidden from non-admins and refused to them.
			dispatcher.register(Commands.literal("oxycarbide").requires(Admins::isAdmin)
					.then(Commands.literal("reload").executes(ConfigCommands::reload))
					.then(config));
			// No permission check here: any player may pick one of the two modes, each registered
			// as its own literal from the PromptModes constants.
			dispatcher.register(Commands.literal("promptmode")
					.then(Commands.literal(PromptModes.DIALOG).executes(context -> promptMode(context, PromptModes.DIALOG)))
					.then(Commands.literal(PromptModes.ACTIONBAR).executes(context -> promptMode(context, PromptModes.ACTIONBAR))));
		});
	}

	/** Rereads config, texts and shops, then asks every client that has the mod to reload its resource packs. */
	private static int reload(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		final MinecraftServer server = source.getServer();
		// The count returned by reloadServer is shown as the number of files reread.
		final int files = ReloadService.reloadServer(server);
		// Counts only the online players for which reloadClient reports true; the others are
		// skipped without a message.
		int clients = 0;
		for (final ServerPlayer player : server.getPlayerList().getPlayers()) {
			if (ReloadService.reloadClient(player))
				clients++;
		}
		// The lambda below needs an effectively final copy, since clients is changed inside the
		// loop.
		final int asked = clients;
		// The true flag lets the game also relay this message to other operators and the server
		// log; show passes false, so a plain read stays with the caller.
		source.sendSuccess(() -> Component.translatable("oxycarbide.config.reloaded", files, asked), true);
		return 1;
	}

	private static int show(CommandContext<CommandSourceStack> context, Setting setting) {
		// The value becomes text through String.valueOf, so a null from a getter prints as "null"
		// instead of failing.
		final Object value = setting.getter().apply(OxycarbideConfig.get());
		context.getSource().sendSuccess(() -> Component.translatable("oxycarbide.config.value", setting.key(), String.valueOf(value)), false);
		return 1;
	}

	/** The setter saves the file itself. */
	private static int set(CommandContext<CommandSourceStack> context, Setting setting) {
		// get() is read at run time, because a reload replaces the config object.
		final OxycarbideConfig config = OxycarbideConfig.get();
		// Calls the wrapper made in typed, which reads the "value" argument with the matching
		// reader and hands the typed result to the config setter.
		setting.setter().accept(config, context);
		// The reply uses this read-back value, not the argument the admin typed.
		final Object value = setting.getter().apply(config);
		// Passes true, as reload does, so the change is relayed beyond the caller.
		context.getSource().sendSuccess(() -> Component.translatable("oxycarbide.config.set", setting.key(), String.valueOf(value)), true);
		return 1;
	}

	private static int promptMode(CommandContext<CommandSourceStack> context, String mode) {
		final CommandSourceStack source = context.getSource();
		final ServerPlayer player = source.getPlayer();
		// The console and command blocks have no player, so they get player_only and result 0.
		if (player == null) {
			source.sendFailure(Component.translatable("oxycarbide.player_only"));
			return 0;
		}
		// The choice is stored under the player's UUID.
		PromptModes.get().set(player.getUUID(), mode);
		// The message key is built from the mode string itself, so each mode needs a translation
		// key with that suffix.
		source.sendSuccess(() -> Component.translatable("oxycarbide.promptmode." + mode), false);
		return 1;
	}

	private static Setting bool(String key, Function<OxycarbideConfig, Object> getter, BiConsumer<OxycarbideConfig, Boolean> setter) {
		// bool() accepts only true or false; the getter is passed through untouched.
		return typed(key, BoolArgumentType.bool(), BoolArgumentType::getBool, getter, setter);
	}

	private static Setting integer(String key, Function<OxycarbideConfig, Object> getter, BiConsumer<OxycarbideConfig, Integer> setter) {
		// integer() is registered without bounds, so any int reaches the setter and any range rule
		// is left to it.
		return typed(key, IntegerArgumentType.integer(), IntegerArgumentType::getInteger, getter, setter);
	}

	private static Setting longValue(String key, Function<OxycarbideConfig, Object> getter, BiConsumer<OxycarbideConfig, Long> setter) {
		// Same as integer, but for long-valued settings such as transfer limits and costs.
		return typed(key, LongArgumentType.longArg(), LongArgumentType::getLong, getter, setter);
	}

	private static Setting string(String key, Function<OxycarbideConfig, Object> getter, BiConsumer<OxycarbideConfig, String> setter) {
		// string() takes one unquoted word or a quoted string, so a value with spaces must be
		// quoted.
		return typed(key, StringArgumentType.string(), StringArgumentType::getString, getter, setter);
	}

	/**
	 * T ties the argument type, its reader and the setter together, so a Long setter paired with
	 * an integer argument fails to compile; double settings call this directly because no helper
	 * exists for them.
	 */
	private static <T> Setting typed(String key, ArgumentType<T> type, BiFunction<CommandContext<CommandSourceStack>, String, T> reader,
			Function<OxycarbideConfig, Object> getter, BiConsumer<OxycarbideConfig, T> setter) {
		// The result hides T: the stored setter takes the whole context and does the read itself
		// when set runs, so one Setting list can hold every type.
		return new Setting(key, type, getter, (config, context) -> setter.accept(config, reader.apply(context, "value")));
	}

	/** A setting: its key, the argument type of its value, how to read it and how to store it. */
	private record Setting(String key, ArgumentType<?> type, Function<OxycarbideConfig, Object> getter,
			BiConsumer<OxycarbideConfig, CommandContext<CommandSourceStack>> setter) {
	}
}
