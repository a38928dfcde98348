/*
 * Opens shops for players and lets admins create and list shop definitions. Every handler checks
 * the shop feature flag first. Opening needs a player caller and a non-blank id; the default id
 * comes from config. The id is handed to ShopService, which deals with ids it does not know.
 * Creation and listing go through ShopManager. Creation fails with one message whether the id is
 * taken or the file could not be saved.
 */
package com.dradavo.oxycarbide.command;

import com.dradavo.oxycarbide.config.OxycarbideConfig;
import com.dradavo.oxycarbide.shop.ShopDefinition;
import com.dradavo.oxycarbide.shop.ShopManager;
import com.dradavo.oxycarbide.shop.ShopService;
import com.dradavo.oxycarbide.util.Admins;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Shop commands: opening a shop, and the admin commands that create and list shops. */
public final class ShopCommands {
	/**
	 * Shop ids are read from ShopManager each time suggestions are requested, so newly created
	 * shops appear without re-registering.
	 */
	private static final SuggestionProvider<CommandSourceStack> SHOP_IDS = (context, builder) ->
			SharedSuggestionProvider.suggest(ShopManager.get().all().stream().map(shop -> shop.id), builder);

	private ShopCommands() {
	}

	public static void register() {
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
			// Bare /shop opens the configured default; /shop <id> opens that shop.
			dispatcher.register(Commands.literal("shop").executes(ShopCommands::openDefault)
					.then(Commands.argument("id", StringArgumentType.word()).suggests(SHOP_IDS).executes(ShopCommands::open)));
			// The title is a string() argument, so a quoted title may contain spaces, while the
			// optional id is a single word.
			dispatcher.register(Commands.literal("shop_create").requires(Admins::isAdmin)
					.then(Commands.argument("title", StringArgumentType.string()).executes(ShopCommands::create)
							.then(Commands.argument("id", StringArgumentType.word()).executes(ShopCommands::createWithId))));
			dispatcher.register(Commands.literal("shop_list").requires(Admins::isAdmin).executes(ShopCommands::list));
		});
	}

	private static int openDefault(CommandContext<CommandSourceStack> context) {
		// The configured default may be null or blank, which open reports as no_default.
		return open(context, OxycarbideConfig.get().getShopDefaultId());
	}

	private static int open(CommandContext<CommandSourceStack> context) {
		return open(context, StringArgumentType.getString(context, "id"));
	}

	private static int open(CommandContext<CommandSourceStack> context, String id) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		final ServerPlayer player = source.getPlayer();
		if (player == null) {
			source.sendFailure(Component.translatable("oxycarbide.player_only"));
			return 0;
		}
		// Only the default id can be blank: it means the server has no default shop.
		if (id == null || id.isBlank()) {
			source.sendFailure(Component.translatable("oxycarbide.shop.no_default"));
			return 0;
		}
		// The service tells the player itself when the id is unknown.
		ShopService.get().open(player, id);
		return 1;
	}

	private static int create(CommandContext<CommandSourceStack> context) {
		// Without an id the manager picks the first free shopN.
		return create(context, null);
	}

	private static int createWithId(CommandContext<CommandSourceStack> context) {
		return create(context, StringArgumentType.getString(context, "id"));
	}

	private static int create(CommandContext<CommandSourceStack> context, String id) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		// The title is read here for both create paths, and id is null when the admin gave none.
		final ShopDefinition shop = ShopManager.get().create(StringArgumentType.getString(context, "title"), id);
		// null: the id is taken (ignoring case) or the file could not be written.
		if (shop == null) {
			source.sendFailure(Component.translatable("oxycarbide.shop.create_failed"));
			return 0;
		}
		// Reports the created shop's title and id, so an id picked by the manager is shown to the
		// admin and relayed to operators.
		source.sendSuccess(() -> Component.translatable("oxycarbide.shop.created", shop.title, shop.id), true);
		return 1;
	}

	private static int list(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		// The list is read once, so the count in the header matches the entries sent after it.
		final List<ShopDefinition> shops = ShopManager.get().all();
		source.sendSuccess(() -> Component.translatable("oxycarbide.shop.list", shops.size()), false);
		// One message per shop follows the header; with no shops only the header is sent, showing
		// 0.
		for (final ShopDefinition shop : shops)
			source.sendSuccess(() -> Component.translatable("oxycarbide.shop.list_entry", shop.id, shop.title), false);
		return 1;
	}

	private static boolean ensureEnabled(CommandSourceStack source) {
		if (OxycarbideConfig.get().isShopEnabled())
			return true;
		source.sendFailure(Component.translatable("oxycarbide.shop.disabled"));
		return false;
	}
}
