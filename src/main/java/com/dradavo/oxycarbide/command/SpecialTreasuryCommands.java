/*
 * Runs the special currencies. Admins use /sptreasury to create currencies, add to or cut from
 * balances, and list currencies. Players use /sptransfer to move their own balance to someone
 * else. Every handler checks the special-currency flag first. The currency name is then resolved
 * to its stored spelling with currency(), and only after that is the player resolved with
 * resolve(), because the offline lookup searches that currency's accounts. Balances are changed
 * through SpecialCurrencyManager by UUID, with the display name passed along. Target carries the
 * resolved UUID and name between these steps.
 */
package com.dradavo.oxycarbide.command;

import com.dradavo.oxycarbide.config.OxycarbideConfig;
import com.dradavo.oxycarbide.treasury.SpecialCurrencyManager;
import com.dradavo.oxycarbide.treasury.SpecialTreasuryTexts;
import com.dradavo.oxycarbide.util.Admins;
import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Special currency commands: admin management and player transfers. */
public final class SpecialTreasuryCommands {
	/**
	 * Unlike the market's currency suggestions, this list has special currencies only, with no
	 * "normal" entry.
	 */
	private static final SuggestionProvider<CommandSourceStack> CURRENCIES = (context, builder) ->
			SharedSuggestionProvider.suggest(SpecialCurrencyManager.get().currencies().stream().map(currency -> currency.name), builder);

	private SpecialTreasuryCommands() {
	}

	public static void register() {
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
			// The whole /sptreasury tree is admin-only; add and cut share one argument chain with
			// sptransfer.
			dispatcher.register(Commands.literal("sptreasury").requires(Admins::isAdmin)
					.then(Commands.literal("create")
							.then(Commands.argument("name", StringArgumentType.word())
									.then(Commands.argument("rate", DoubleArgumentType.doubleArg())
											.executes(SpecialTreasuryCommands::create))))
					.then(Commands.literal("add").then(currencyPlayerAmount(SpecialTreasuryCommands::add)))
					.then(Commands.literal("cut").then(currencyPlayerAmount(SpecialTreasuryCommands::cut)))
					.then(Commands.literal("list").executes(SpecialTreasuryCommands::list)));
			// sptransfer has no admin requirement; transfer checks the player-transfer flag
			// itself.
			dispatcher.register(Commands.literal("sptransfer").then(currencyPlayerAmount(SpecialTreasuryCommands::transfer)));
		});
	}

	/** The {@code <currency> <player> <amount>} arguments shared by add, cut and sptransfer. */
	private static RequiredArgumentBuilder<CommandSourceStack, String> currencyPlayerAmount(Command<CommandSourceStack> command) {
		// longArg(1) means a zero or negative amount is rejected by the parser and never reaches
		// add, cut or transfer.
		return Commands.argument("currency", StringArgumentType.word()).suggests(CURRENCIES)
				.then(Commands.argument("player", StringArgumentType.word()).suggests(Suggestions.PLAYERS)
						.then(Commands.argument("amount", LongArgumentType.longArg(1)).executes(command)));
	}

	private static int create(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		final String name = StringArgumentType.getString(context, "name");
		final double rate = DoubleArgumentType.getDouble(context, "rate");
		// Names are matched case-insensitively, so "Gem" and "gem" are the same currency.
		if (!SpecialCurrencyManager.get().create(name, rate)) {
			source.sendFailure(Component.translatable("oxycarbide.sptreasury.exists", name));
			return 0;
		}
		source.sendSuccess(() -> Component.translatable("oxycarbide.sptreasury.created", name, rate), true);
		return 1;
	}

	private static int add(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		// If the currency is unknown the handler stops before any player lookup, so only
		// unknown_currency is reported.
		final String currency = currency(context);
		if (currency == null)
			return 0;
		final Target target = resolve(source, currency, StringArgumentType.getString(context, "player"));
		if (target == null)
			return 0;
		final long amount = LongArgumentType.getLong(context, "amount");
		// The name goes along with the UUID so the account has a name that findByName can later
		// match for an offline player.
		SpecialCurrencyManager.get().add(currency, target.id(), target.name(), amount);
		source.sendSuccess(() -> Component.translatable("oxycarbide.sptreasury.added", target.name(), amount, currency), true);
		return 1;
	}

	private static int cut(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		final String currency = currency(context);
		if (currency == null)
			return 0;
		final Target target = resolve(source, currency, StringArgumentType.getString(context, "player"));
		if (target == null)
			return 0;
		final long amount = LongArgumentType.getLong(context, "amount");
		final SpecialCurrencyManager specials = SpecialCurrencyManager.get();
		// forceCut has no floor, so the balance is checked here first.
		final long balance = specials.balance(currency, target.id());
		// Cutting 50 from a balance of 30 fails and reports 30; cutting exactly 30 passes and
		// leaves 0.
		if (balance < amount) {
			source.sendFailure(SpecialTreasuryTexts.component("insufficient", target.name(), currency, balance));
			return 0;
		}
		specials.forceCut(currency, target.id(), target.name(), amount);
		source.sendSuccess(() -> Component.translatable("oxycarbide.sptreasury.cut", target.name(), amount, currency), true);
		return 1;
	}

	private static int list(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		final List<SpecialCurrencyManager.Currency> currencies = SpecialCurrencyManager.get().currencies();
		source.sendSuccess(() -> Component.translatable("oxycarbide.sptreasury.list", currencies.size()), false);
		for (final SpecialCurrencyManager.Currency currency : currencies)
			source.sendSuccess(() -> Component.translatable("oxycarbide.sptreasury.list_entry", currency.name, currency.rate), false);
		return 1;
	}

	private static int transfer(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		final ServerPlayer player = source.getPlayer();
		if (player == null) {
			source.sendFailure(Component.translatable("oxycarbide.player_only"));
			return 0;
		}
		// The order is the feature flag, then a player caller, then the transfer flag, so each
		// failure has its own message.
		if (!OxycarbideConfig.get().isAllowPlayerTranSPTreasury()) {
			source.sendFailure(SpecialTreasuryTexts.component("transfer_disabled"));
			return 0;
		}
		final String currency = currency(context);
		if (currency == null)
			return 0;
		final Target target = resolve(source, currency, StringArgumentType.getString(context, "player"));
		if (target == null)
			return 0;
		// Comparing UUIDs also catches a sender who typed their own name, including when the name
		// was found through the offline account lookup.
		if (target.id().equals(player.getUUID())) {
			source.sendFailure(SpecialTreasuryTexts.component("self"));
			return 0;
		}
		final long amount = LongArgumentType.getLong(context, "amount");
		final SpecialCurrencyManager specials = SpecialCurrencyManager.get();
		// A false result is reported as insufficient funds, and the message includes the sender's
		// balance as read after the failed call.
		if (!specials.transfer(currency, player.getUUID(), target.id(), target.name(), amount)) {
			source.sendFailure(SpecialTreasuryTexts.component("insufficient", player.getScoreboardName(), currency,
					specials.balance(currency, player.getUUID())));
			return 0;
		}
		// The sender's confirmation is not relayed to operators.
		source.sendSuccess(() -> SpecialTreasuryTexts.component("transferred", target.name(), amount, currency), false);
		// The recipient is found by UUID; when they are offline, the credit is made but no message
		// is sent.
		final ServerPlayer recipient = source.getServer().getPlayerList().getPlayer(target.id());
		if (recipient != null)
			recipient.sendSystemMessage(SpecialTreasuryTexts.component("received", player.getScoreboardName(), amount, currency));
		return 1;
	}

	/**
	 * The currency argument under the spelling it was created with, or null (after a failure
	 * message) when no such currency exists.
	 */
	private static String currency(CommandContext<CommandSourceStack> context) {
		final String name = StringArgumentType.getString(context, "currency");
		// The lookup is case-insensitive, so a typed "gem" finds a currency created as "Gem".
		final SpecialCurrencyManager.Currency currency = SpecialCurrencyManager.get().currency(name);
		if (currency == null) {
			context.getSource().sendFailure(Component.translatable("oxycarbide.sptreasury.unknown_currency", name));
			return null;
		}
		// The stored spelling is returned so balances and messages use one name whatever case was
		// typed.
		return currency.name;
	}

	/**
	 * The named player: an online one first, else an account of this currency known by that name
	 * (an offline player keeps the name as typed). Sends player_not_found and returns null when
	 * neither exists.
	 */
	private static Target resolve(CommandSourceStack source, String currency, String name) {
		// An online player whose name matches wins, even if an offline account of this currency
		// has the same name.
		final ServerPlayer online = source.getServer().getPlayerList().getPlayerByName(name);
		if (online != null)
			return new Target(online.getUUID(), online.getScoreboardName());
		final UUID id = SpecialCurrencyManager.get().findByName(currency, name);
		if (id == null) {
			source.sendFailure(Component.translatable("oxycarbide.sptreasury.player_not_found", name));
			return null;
		}
		// For an offline match the name is the one the caller typed, not a stored one.
		return new Target(id, name);
	}

	private static boolean ensureEnabled(CommandSourceStack source) {
		if (OxycarbideConfig.get().isAllowSpecialCurrency())
			return true;
		source.sendFailure(Component.translatable("oxycarbide.sptreasury.disabled"));
		return false;
	}

	/**
	 * The resolved player's UUID, used for balance changes, and the name used in messages and
	 * stored with the account.
	 */
	private record Target(UUID id, String name) {
	}
}
