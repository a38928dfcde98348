package com.dradavo.oxycarbide.command;

import com.dradavo.oxycarbide.config.OxycarbideConfig;
import com.dradavo.oxycarbide.market.MarketListing;
import com.dradavo.oxycarbide.market.MarketService;
import com.dradavo.oxycarbide.market.MarketTexts;
import com.dradavo.oxycarbide.treasury.SpecialCurrencyManager;
import com.dradavo.oxycarbide.util.Admins;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.stream.Stream;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/** World market commands: browsing, listing the held stack, and withdrawing listings. */
public final class MarketCommands {
	/** "normal" (the treasury) and every special currency. */
	private static final SuggestionProvider<CommandSourceStack> CURRENCIES = (context, builder) ->
			SharedSuggestionProvider.suggest(Stream.concat(Stream.of("normal"),
					SpecialCurrencyManager.get().currencies().stream().map(currency -> currency.name)), builder);

	private MarketCommands() {
	}

	public static void register() {
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
			dispatcher.register(Commands.literal("market").executes(MarketCommands::open)
					.then(Commands.argument("page", IntegerArgumentType.integer(1)).executes(MarketCommands::openPage))
					.then(Commands.literal("sell")
							.then(Commands.argument("price", LongArgumentType.longArg(1)).executes(MarketCommands::sell)
									.then(Commands.argument("currency", StringArgumentType.word()).suggests(CURRENCIES)
											.executes(MarketCommands::sellIn)
											.then(Commands.argument("minutes", IntegerArgumentType.integer(1))
													.executes(MarketCommands::sellFor)))))
					.then(Commands.literal("pull")
							.then(Commands.argument("id", StringArgumentType.word()).executes(MarketCommands::pull)))
					.then(Commands.literal("forcepull").requires(Admins::isAdmin)
							.then(Commands.argument("id", StringArgumentType.word()).executes(MarketCommands::forcePull))));
		});
	}

	private static int open(CommandContext<CommandSourceStack> context) {
		return open(context, 1);
	}

	private static int openPage(CommandContext<CommandSourceStack> context) {
		return open(context, IntegerArgumentType.getInteger(context, "page"));
	}

	private static int open(CommandContext<CommandSourceStack> context, int page) {
		final CommandSourceStack source = context.getSource();
		final ServerPlayer player = player(source);
		if (player == null)
			return 0;
		// The service clamps a page past the end to the last page.
		MarketService.get().open(player, page);
		return 1;
	}

	private static int sell(CommandContext<CommandSourceStack> context) {
		return sell(context, "normal", OxycarbideConfig.get().getMarketDefaultMinutes());
	}

	private static int sellIn(CommandContext<CommandSourceStack> context) {
		return sell(context, StringArgumentType.getString(context, "currency"), OxycarbideConfig.get().getMarketDefaultMinutes());
	}

	private static int sellFor(CommandContext<CommandSourceStack> context) {
		return sell(context, StringArgumentType.getString(context, "currency"), IntegerArgumentType.getInteger(context, "minutes"));
	}

	/** Lists the whole main-hand stack and takes it from the hand. */
	private static int sell(CommandContext<CommandSourceStack> context, String currency, int minutes) {
		final CommandSourceStack source = context.getSource();
		final ServerPlayer player = player(source);
		if (player == null)
			return 0;
		final ItemStack stack = player.getMainHandItem();
		if (stack.isEmpty()) {
			source.sendFailure(MarketTexts.component("empty_hand"));
			return 0;
		}
		// "normal" in any letter case is the treasury; anything else must be a special currency,
		// which the listing then names the way it was created.
		String listed = currency;
		if (!"normal".equalsIgnoreCase(currency)) {
			final SpecialCurrencyManager.Currency special = SpecialCurrencyManager.get().currency(currency);
			if (special == null) {
				source.sendFailure(Component.translatable("oxycarbide.market.currency_missing", currency));
				return 0;
			}
			listed = special.name;
		}
		final long price = LongArgumentType.getLong(context, "price");
		final MarketService market = MarketService.get();
		final MarketListing listing = market.createListing(player, stack.copy(), listed, price, minutes);
		// The message shows the stack as a hover preview, so it is sent while the stack is still
		// whole, before it leaves the hand.
		market.sendListingCreated(player, listing, stack, price, listed);
		player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
		return 1;
	}

	private static int pull(CommandContext<CommandSourceStack> context) {
		final ServerPlayer player = player(context.getSource());
		if (player == null)
			return 0;
		// The service reports an unknown id or a listing of someone else to the player itself.
		return MarketService.get().pull(player, StringArgumentType.getString(context, "id")) ? 1 : 0;
	}

	private static int forcePull(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		final String id = StringArgumentType.getString(context, "id");
		final MarketListing listing = MarketService.get().forcePull(id);
		if (listing == null) {
			source.sendFailure(Component.translatable("oxycarbide.market.not_found", id));
			return 0;
		}
		// The item goes back to its seller, at once when online, else on the next join.
		MarketService.get().refund(listing, source.getServer());
		source.sendSuccess(() -> Component.translatable("oxycarbide.market.force_pulled", id, listing.sellerName), true);
		return 1;
	}

	/** The enabled check, then the player running the command; null (after a failure) otherwise. */
	private static ServerPlayer player(CommandSourceStack source) {
		if (!ensureEnabled(source))
			return null;
		final ServerPlayer player = source.getPlayer();
		if (player == null)
			source.sendFailure(Component.translatable("oxycarbide.player_only"));
		return player;
	}

	private static boolean ensureEnabled(CommandSourceStack source) {
		if (OxycarbideConfig.get().isMarketEnabled())
			return true;
		source.sendFailure(Component.translatable("oxycarbide.market.disabled"));
		return false;
	}
}
