/*
 * Registers the currency commands: /account for anyone, the admin-only /treasury group with add,
 * cut and list, and /transfer between players. Every handler starts with ensureEnabled on the
 * treasury switch. Main balances live in the TreasuryManager singleton and special-currency
 * balances in SpecialCurrencyManager. Player arguments go through resolve, which accepts an online
 * player or else an account TreasuryManager can find by name, so offline accounts can also be
 * credited, debited or paid. Amounts are parsed as longs of at least 1, so Brigadier rejects zero
 * and negative values before any handler runs.
 */
package com.dradavo.oxycarbide.command;

import com.dradavo.oxycarbide.config.OxycarbideConfig;
import com.dradavo.oxycarbide.treasury.SpecialCurrencyManager;
import com.dradavo.oxycarbide.treasury.TreasuryManager;
import com.dradavo.oxycarbide.treasury.TreasuryTexts;
import com.dradavo.oxycarbide.util.Admins;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

/** Main currency commands: the balance, admin edits and player transfers. */
public final class TreasuryCommands {
	private TreasuryCommands() {
	}

	public static void register() {
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
			dispatcher.register(Commands.literal("account").executes(TreasuryCommands::account));
			// The requires predicate sits on the whole /treasury node, so add, cut and list all
			// share the one admin check.
			dispatcher.register(Commands.literal("treasury").requires(Admins::isAdmin)
					.then(Commands.literal("add")
							.then(Commands.argument("player", StringArgumentType.word()).suggests(Suggestions.PLAYERS)
									.then(Commands.argument("amount", LongArgumentType.longArg(1))
											.executes(TreasuryCommands::add))))
					.then(Commands.literal("cut")
							.then(Commands.argument("player", StringArgumentType.word()).suggests(Suggestions.PLAYERS)
									.then(Commands.argument("amount", LongArgumentType.longArg(1))
											.executes(TreasuryCommands::cut))))
					.then(Commands.literal("list").executes(TreasuryCommands::list)));
			dispatcher.register(Commands.literal("transfer")
					.then(Commands.argument("player", StringArgumentType.word()).suggests(Suggestions.PLAYERS)
							.then(Commands.argument("amount", LongArgumentType.longArg(1))
									.executes(TreasuryCommands::transfer))));
		});
	}

	private static int account(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		final ServerPlayer player = source.getPlayer();
		if (player == null) {
			source.sendFailure(Component.translatable("oxycarbide.player_only"));
			return 0;
		}
		final var config = OxycarbideConfig.get();
		// The main balance is always the first part of the message; any special currencies are
		// appended after it.
		final MutableComponent message = Component.empty().append(TreasuryTexts.component("account",
				player.getScoreboardName(), config.getCurrencyName(), TreasuryManager.get().balance(player.getUUID())));
		// Special currencies join the same line, one part each, only while they are allowed.
		if (config.isAllowSpecialCurrency()) {
			final SpecialCurrencyManager specials = SpecialCurrencyManager.get();
			// The order of specials.currencies() sets the order of the parts. An empty list leaves
			// only the main balance.
			for (final SpecialCurrencyManager.Currency currency : specials.currencies())
				message.append(TreasuryTexts.component("account_currency", currency.name,
						specials.balance(currency.name, player.getUUID())));
		}
		source.sendSuccess(() -> message, false);
		return 1;
	}

	private static int add(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		final Target target = resolve(source, StringArgumentType.getString(context, "player"));
		if (target == null)
			return 0;
		final long amount = LongArgumentType.getLong(context, "amount");
		// add receives the resolved name along with the UUID. For an offline target, that name is
		// the one the admin typed.
		TreasuryManager.get().add(target.id(), target.name(), amount);
		// The true flag also broadcasts this feedback to admins; the commands that pass false keep
		// the message to the caller.
		source.sendSuccess(() -> TreasuryTexts.component("added", target.name(), amount, OxycarbideConfig.get().getCurrencyName()), true);
		return 1;
	}

	private static int cut(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		final Target target = resolve(source, StringArgumentType.getString(context, "player"));
		if (target == null)
			return 0;
		final long amount = LongArgumentType.getLong(context, "amount");
		// cut refuses a short balance and changes nothing, unlike forceCut.
		if (!TreasuryManager.get().cut(target.id(), amount)) {
			// The failure quotes the target's balance, read again after the refused cut.
			source.sendFailure(TreasuryTexts.component("insufficient", target.name(), TreasuryManager.get().balance(target.id())));
			return 0;
		}
		source.sendSuccess(() -> TreasuryTexts.component("cut", target.name(), amount, OxycarbideConfig.get().getCurrencyName()), true);
		return 1;
	}

	private static int list(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		// A header carrying the account count is sent first, then one feedback line per account.
		// With no accounts, only the header is sent, with a count of 0.
		final List<TreasuryManager.Entry> accounts = TreasuryManager.get().all();
		final String currencyName = OxycarbideConfig.get().getCurrencyName();
		source.sendSuccess(() -> Component.translatable("oxycarbide.treasury.list", accounts.size()), false);
		for (final TreasuryManager.Entry entry : accounts)
			source.sendSuccess(() -> Component.translatable("oxycarbide.treasury.list_entry", entry.name, entry.balance, currencyName), false);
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
		final var config = OxycarbideConfig.get();
		// The transfer switch is separate from the treasury switch, and /transfer needs both to be
		// on.
		if (!config.isAllowPlayerTransTreasury()) {
			source.sendFailure(TreasuryTexts.component("transfer_disabled"));
			return 0;
		}
		final Target target = resolve(source, StringArgumentType.getString(context, "player"));
		if (target == null)
			return 0;
		// The self-transfer test runs after resolve, so an unknown name reports player_not_found
		// before this point.
		if (target.id().equals(player.getUUID())) {
			source.sendFailure(TreasuryTexts.component("self"));
			return 0;
		}
		final long amount = LongArgumentType.getLong(context, "amount");
		// A limit of zero means no limit.
		final long limit = config.getTreasuryTransferLimit();
		// Example: with a limit of 500, a transfer of 500 passes and 501 is refused. With a limit
		// of 0 the first test fails, so any amount goes on to the balance check.
		if (limit > 0 && amount > limit) {
			source.sendFailure(TreasuryTexts.component("limit", limit, config.getCurrencyName()));
			return 0;
		}
		final TreasuryManager treasury = TreasuryManager.get();
		// A false result from transfer is reported as an insufficient balance, quoting the
		// sender's name and current balance.
		if (!treasury.transfer(player.getUUID(), target.id(), target.name(), amount)) {
			source.sendFailure(TreasuryTexts.component("insufficient", player.getScoreboardName(), treasury.balance(player.getUUID())));
			return 0;
		}
		source.sendSuccess(() -> TreasuryTexts.component("transferred", target.name(), amount, config.getCurrencyName()), false);
		// The recipient is looked up by UUID after the transfer succeeds. An offline recipient
		// gets no message.
		final ServerPlayer recipient = source.getServer().getPlayerList().getPlayer(target.id());
		if (recipient != null)
			recipient.sendSystemMessage(TreasuryTexts.component("received", player.getScoreboardName(), amount, config.getCurrencyName()));
		return 1;
	}

	/**
	 * The named player: an online one first, else a treasury account known by that name (an
	 * offline player keeps the name as typed). Sends player_not_found and returns null when
	 * neither exists.
	 */
	private static Target resolve(CommandSourceStack source, String name) {
		// An online match takes priority, and the typed spelling is replaced by that player's
		// scoreboard name.
		final ServerPlayer online = source.getServer().getPlayerList().getPlayerByName(name);
		if (online != null)
			return new Target(online.getUUID(), online.getScoreboardName());
		final UUID id = TreasuryManager.get().findByName(name);
		if (id == null) {
			source.sendFailure(TreasuryTexts.component("player_not_found", name));
			return null;
		}
		return new Target(id, name);
	}

	private static boolean ensureEnabled(CommandSourceStack source) {
		if (OxycarbideConfig.get().isTreasuryEnabled())
			return true;
		source.sendFailure(Component.translatable("oxycarbide.treasury.disabled"));
		return false;
	}

	private record Target(UUID id, String name) {
	}
}
