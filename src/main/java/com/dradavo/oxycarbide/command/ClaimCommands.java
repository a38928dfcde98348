/*
 * Registers the land-claim chat commands and runs each one against the claim found at the calling
 * player's block position. Every handler first checks the claim feature switch in the config and
 * that the source is a player. It then finds the claim through ClaimManager and checks ownership
 * or admin rights where needed. After changing the claim it asks the manager to save. Claiming can
 * charge a cost through the treasury or a special currency via pay. Handlers return 1 on success
 * and 0 on any refusal, and each refusal sends a failure message to the source first.
 */
package com.dradavo.oxycarbide.command;

import com.dradavo.oxycarbide.claim.Claim;
import com.dradavo.oxycarbide.claim.ClaimManager;
import com.dradavo.oxycarbide.claim.ClaimTexts;
import com.dradavo.oxycarbide.config.OxycarbideConfig;
import com.dradavo.oxycarbide.treasury.SpecialCurrencyManager;
import com.dradavo.oxycarbide.treasury.TreasuryManager;
import com.dradavo.oxycarbide.util.Admins;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Land claim commands. */
public final class ClaimCommands {
	/**
	 * Never instantiated; the class only holds static command handlers.
	 */
	private ClaimCommands() {
	}

	/**
	 * Call once during mod setup. The callback then adds nine root literals to the server's
	 * dispatcher each time commands are registered.
	 */
	public static void register() {
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
			dispatcher.register(Commands.literal("claim").executes(ClaimCommands::claim));
			dispatcher.register(Commands.literal("chunkbelong").executes(ClaimCommands::belong));
			dispatcher.register(Commands.literal("claim_transfer").then(Commands.argument("player", StringArgumentType.word())
					.suggests(Suggestions.PLAYERS).executes(ClaimCommands::transfer)));
			dispatcher.register(Commands.literal("disclaim").executes(ClaimCommands::disclaim));
			dispatcher.register(Commands.literal("forceload").executes(ClaimCommands::forceLoad));
			dispatcher.register(Commands.literal("forceload_cancle").executes(ClaimCommands::forceLoadCancel));
			// The requires(Admins::isAdmin) gate hides this command and sp_disclaim from
			// non-admins, so their handlers do no permission check of their own.
			dispatcher.register(Commands.literal("forceload_spcancle").requires(Admins::isAdmin).executes(ClaimCommands::forceLoadAdminCancel));
			dispatcher.register(Commands.literal("sp_disclaim").requires(Admins::isAdmin).executes(ClaimCommands::forceDisclaim));
			// The whitelist branches take one word as a player name, and the three flag branches
			// take a boolean. Every settings handler goes through ensureOwnership, so owners and
			// admins alike can use them.
			dispatcher.register(Commands.literal("claim_settings")
					.then(Commands.literal("whitelist")
							.then(Commands.literal("add")
									.then(Commands.argument("player", StringArgumentType.word())
											.suggests(Suggestions.PLAYERS).executes(ClaimCommands::whitelistAdd)))
							.then(Commands.literal("remove")
									.then(Commands.argument("player", StringArgumentType.word())
											.suggests(Suggestions.PLAYERS).executes(ClaimCommands::whitelistRemove))))
					.then(Commands.literal("grounded")
							.then(Commands.argument("value", BoolArgumentType.bool())
									.suggests(Suggestions.BOOLEANS).executes(ClaimCommands::setGrounded)))
					.then(Commands.literal("openToTeam")
							.then(Commands.argument("value", BoolArgumentType.bool())
									.suggests(Suggestions.BOOLEANS).executes(ClaimCommands::setOpenToTeam)))
					.then(Commands.literal("publicopen")
							.then(Commands.argument("value", BoolArgumentType.bool())
									.suggests(Suggestions.BOOLEANS).executes(ClaimCommands::setPublicOpen))));
		});
	}

	/**
	 * Checks run in this order: feature switch, player source, op-only mode, already claimed,
	 * per-player cap, then payment. Any failed check returns 0 before anything is changed.
	 */
	private static int claim(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		final ServerPlayer player = source.getPlayer();
		if (player == null) {
			source.sendFailure(Component.translatable("oxycarbide.player_only"));
			return 0;
		}
		final var config = OxycarbideConfig.get();
		final boolean admin = Admins.isAdmin(source);
		// When onlyOpPlayerClaim is set, only admins may claim.
		if (config.isOnlyOpPlayerClaim() && !admin) {
			source.sendFailure(ClaimTexts.component("only_op"));
			return 0;
		}
		final ServerLevel level = player.level();
		final BlockPos pos = player.blockPosition();
		final ClaimManager manager = ClaimManager.get();
		// A position can hold at most one claim, so an existing claim of any owner blocks this
		// one.
		final Claim existing = manager.claimAt(level, pos);
		if (existing != null) {
			source.sendFailure(ClaimTexts.component("already_claimed", existing.ownerName));
			return 0;
		}
		final int cap = config.getClaimMaxNum();
		// A cap of 0 or less means no limit, and admins skip the cap. For example, with cap 3 a
		// player who already owns 3 claims is refused.
		if (!admin && cap > 0 && manager.countOwnedBy(player.getUUID()) >= cap) {
			source.sendFailure(ClaimTexts.component("limit", cap));
			return 0;
		}
		final long amount = config.getClaimCostAmount();
		// Payment comes before manager.claim, so a failed payment leaves nothing claimed. A cost
		// of 0 or less skips payment. Admins are charged like anyone else.
		if (amount > 0 && !pay(source, player, amount, config.getClaimCostCurrency())) {
			return 0;
		}
		manager.claim(level, pos, player);
		// The arithmetic shift floors to the chunk index. For example, x = 17 gives 1 and x = -1
		// gives -1, which plain division would round to 0.
		final int chunkX = pos.getX() >> 4;
		final int chunkZ = pos.getZ() >> 4;
		source.sendSuccess(() -> ClaimTexts.component("claimed", chunkX, chunkZ), true);
		return 1;
	}

	/**
	 * Reports the claim at the player's position to the player alone; the false flag keeps the
	 * message from reaching admins. An unclaimed position still counts as success and returns 1.
	 */
	private static int belong(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		final ServerPlayer player = source.getPlayer();
		if (player == null) {
			source.sendFailure(Component.translatable("oxycarbide.player_only"));
			return 0;
		}
		final Claim claim = claimAtFeet(player);
		if (claim == null) {
			source.sendSuccess(() -> Component.translatable("oxycarbide.claim.unclaimed"), false);
			return 1;
		}
		source.sendSuccess(() -> ClaimTexts.component("belong", claim.ownerName), false);
		// A claim with a null whitelist is reported as having 0 entries.
		source.sendSuccess(() -> ClaimTexts.component("belong_settings",
				stateOf(claim.grounded),
				stateOf(claim.openToTeam),
				stateOf(claim.publicOpen),
				stateOf(claim.forceLoaded),
				claim.whitelist == null ? 0 : claim.whitelist.size()), false);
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
		final Claim claim = claimAtFeet(player);
		if (claim == null) {
			source.sendFailure(ClaimTexts.component("no_claim"));
			return 0;
		}
		// The owner is stored as a UUID string, so it is compared with the player's UUID in string
		// form. Admins may transfer claims they do not own.
		if (!claim.owner.equals(player.getUUID().toString()) && !Admins.isAdmin(source)) {
			source.sendFailure(ClaimTexts.component("not_owner", claim.ownerName));
			return 0;
		}
		final String name = StringArgumentType.getString(context, "player");
		// The lookup only finds players who are currently connected, so a transfer to an offline
		// player fails.
		final ServerPlayer target = source.getServer().getPlayerList().getPlayerByName(name);
		if (target == null) {
			source.sendFailure(Component.translatable("oxycarbide.claim.player_not_found", name));
			return 0;
		}
		// Giving a claim to its current owner is refused rather than treated as a no-op.
		if (target.getUUID().toString().equals(claim.owner)) {
			source.sendFailure(Component.translatable("oxycarbide.claim.already_owner", target.getScoreboardName()));
			return 0;
		}
		// The claim object is changed in place, and ownerName is stored with it so later messages
		// need no player lookup. The save call then writes the change.
		claim.owner = target.getUUID().toString();
		claim.ownerName = target.getScoreboardName();
		ClaimManager.get().save();
		source.sendSuccess(() -> ClaimTexts.component("transferred", claim.ownerName), true);
		return 1;
	}

	private static int disclaim(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		final ServerPlayer player = source.getPlayer();
		if (player == null) {
			source.sendFailure(Component.translatable("oxycarbide.player_only"));
			return 0;
		}
		final Claim claim = claimAtFeet(player);
		if (claim == null) {
			source.sendFailure(ClaimTexts.component("no_claim"));
			return 0;
		}
		// Unlike ensureOwnership, this check has no admin bypass. Admins remove other players'
		// claims with sp_disclaim instead.
		if (!claim.owner.equals(player.getUUID().toString())) {
			source.sendFailure(ClaimTexts.component("not_owner", claim.ownerName));
			return 0;
		}
		// The claim is removed by position, not by the Claim object found above.
		removeAtFeet(player);
		source.sendSuccess(() -> ClaimTexts.component("disclaimed"), true);
		return 1;
	}

	/**
	 * There is no ownership check here. The admin-only requires gate on sp_disclaim is the only
	 * restriction.
	 */
	private static int forceDisclaim(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		final ServerPlayer player = source.getPlayer();
		if (player == null) {
			source.sendFailure(Component.translatable("oxycarbide.player_only"));
			return 0;
		}
		if (claimAtFeet(player) == null) {
			source.sendFailure(ClaimTexts.component("no_claim"));
			return 0;
		}
		removeAtFeet(player);
		source.sendSuccess(() -> Component.translatable("oxycarbide.claim.sp_disclaimed"), true);
		return 1;
	}

	private static int whitelistAdd(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		final ServerPlayer player = source.getPlayer();
		if (player == null) {
			source.sendFailure(Component.translatable("oxycarbide.player_only"));
			return 0;
		}
		if (!ensureEnabled(source))
			return 0;
		final Claim claim = claimAtFeet(player);
		if (!ensureOwnership(source, claim, player))
			return 0;
		final String name = StringArgumentType.getString(context, "player");
		final ServerPlayer target = source.getServer().getPlayerList().getPlayerByName(name);
		if (target == null) {
			source.sendFailure(Component.translatable("oxycarbide.claim.player_not_found", name));
			return 0;
		}
		// The map is created the first time it is needed and keeps insertion order. It is keyed by
		// UUID string, so adding the same player again only refreshes the stored name and never
		// duplicates the entry.
		if (claim.whitelist == null)
			claim.whitelist = new java.util.LinkedHashMap<>();
		claim.whitelist.put(target.getUUID().toString(), target.getScoreboardName());
		ClaimManager.get().save();
		source.sendSuccess(() -> ClaimTexts.component("whitelist_added", target.getScoreboardName()), true);
		return 1;
	}

	private static int whitelistRemove(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		final ServerPlayer player = source.getPlayer();
		if (player == null) {
			source.sendFailure(Component.translatable("oxycarbide.player_only"));
			return 0;
		}
		if (!ensureEnabled(source))
			return 0;
		final Claim claim = claimAtFeet(player);
		if (!ensureOwnership(source, claim, player))
			return 0;
		final String name = StringArgumentType.getString(context, "player");
		// Removal matches the stored display name, not the UUID. Unlike add, it therefore works
		// for players who are offline.
		final String removed = removeWhitelisted(claim, name);
		if (removed == null) {
			source.sendFailure(ClaimTexts.component("not_whitelisted", name));
			return 0;
		}
		ClaimManager.get().save();
		source.sendSuccess(() -> ClaimTexts.component("whitelist_removed", removed), true);
		return 1;
	}

	/**
	 * Same steps as setOpenToTeam and setPublicOpen: check player and switch, check ownership, set
	 * one boolean on the claim, then save.
	 */
	private static int setGrounded(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		final ServerPlayer player = source.getPlayer();
		if (player == null) {
			source.sendFailure(Component.translatable("oxycarbide.player_only"));
			return 0;
		}
		if (!ensureEnabled(source))
			return 0;
		final Claim claim = claimAtFeet(player);
		if (!ensureOwnership(source, claim, player))
			return 0;
		final boolean value = BoolArgumentType.getBool(context, "value");
		claim.grounded = value;
		ClaimManager.get().save();
		source.sendSuccess(() -> ClaimTexts.component(value ? "grounded_on" : "grounded_off"), true);
		return 1;
	}

	private static int setOpenToTeam(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		final ServerPlayer player = source.getPlayer();
		if (player == null) {
			source.sendFailure(Component.translatable("oxycarbide.player_only"));
			return 0;
		}
		if (!ensureEnabled(source))
			return 0;
		final Claim claim = claimAtFeet(player);
		if (!ensureOwnership(source, claim, player))
			return 0;
		final boolean value = BoolArgumentType.getBool(context, "value");
		claim.openToTeam = value;
		ClaimManager.get().save();
		source.sendSuccess(() -> ClaimTexts.component(value ? "team_on" : "team_off"), true);
		return 1;
	}

	private static int setPublicOpen(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		final ServerPlayer player = source.getPlayer();
		if (player == null) {
			source.sendFailure(Component.translatable("oxycarbide.player_only"));
			return 0;
		}
		if (!ensureEnabled(source))
			return 0;
		final Claim claim = claimAtFeet(player);
		if (!ensureOwnership(source, claim, player))
			return 0;
		final boolean value = BoolArgumentType.getBool(context, "value");
		claim.publicOpen = value;
		ClaimManager.get().save();
		source.sendSuccess(() -> ClaimTexts.component(value ? "publicopen_on" : "publicopen_off"), true);
		return 1;
	}

	/**
	 * Force-loading is allowed only for a claim the player owns (or any claim for an admin) that
	 * is not already force-loaded, and only within the per-player force-load limit.
	 */
	private static int forceLoad(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		final ServerPlayer player = source.getPlayer();
		if (player == null) {
			source.sendFailure(Component.translatable("oxycarbide.player_only"));
			return 0;
		}
		final Claim claim = claimAtFeet(player);
		if (!ensureOwnership(source, claim, player))
			return 0;
		if (claim.forceLoaded) {
			source.sendFailure(ClaimTexts.component("forceload_already"));
			return 0;
		}
		final var config = OxycarbideConfig.get();
		// A force-load limit of 0 or less turns the feature off entirely, even for admins.
		int forceCap = config.getClaimForceloadMaxNum();
		if (forceCap <= 0) {
			source.sendFailure(ClaimTexts.component("forceload_forbidden"));
			return 0;
		}
		// The force-load limit never exceeds a positive claim limit.
		final int claimCap = config.getClaimMaxNum();
		// For example, with claimCap 2 and forceCap 5 the effective limit is 2. With claimCap 0,
		// meaning unlimited claims, forceCap stays 5.
		if (claimCap > 0 && forceCap > claimCap)
			forceCap = claimCap;
		final ClaimManager manager = ClaimManager.get();
		// The count is per owner UUID and, unlike the claim cap, has no admin bypass.
		if (manager.countForceLoaded(player.getUUID()) >= forceCap) {
			source.sendFailure(ClaimTexts.component("forceload_limit", forceCap));
			return 0;
		}
		final ServerLevel level = player.level();
		// The player's position is passed along with the claim so the manager can locate the chunk
		// to force-load.
		manager.setForceLoaded(claim, level, player.blockPosition(), true);
		source.sendSuccess(() -> ClaimTexts.component("forceload_loaded"), true);
		return 1;
	}

	private static int forceLoadCancel(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		final ServerPlayer player = source.getPlayer();
		if (player == null) {
			source.sendFailure(Component.translatable("oxycarbide.player_only"));
			return 0;
		}
		final Claim claim = claimAtFeet(player);
		if (!ensureOwnership(source, claim, player))
			return 0;
		// Cancelling is refused when the claim is not force-loaded, so the manager is only called
		// to turn loading off for a claim that has it on.
		if (!claim.forceLoaded) {
			source.sendFailure(ClaimTexts.component("forceload_not_loaded"));
			return 0;
		}
		final ServerLevel level = player.level();
		ClaimManager.get().setForceLoaded(claim, level, player.blockPosition(), false);
		source.sendSuccess(() -> ClaimTexts.component("forceload_cancelled"), true);
		return 1;
	}

	/** Admin override: cancel force-loading for the claim the admin stands in (any owner). */
	private static int forceLoadAdminCancel(CommandContext<CommandSourceStack> context) {
		// Same as forceLoadCancel but with no ownership check. Access is limited only by the
		// requires gate on forceload_spcancle.
		final CommandSourceStack source = context.getSource();
		if (!ensureEnabled(source))
			return 0;
		final ServerPlayer player = source.getPlayer();
		if (player == null) {
			source.sendFailure(Component.translatable("oxycarbide.player_only"));
			return 0;
		}
		final Claim claim = claimAtFeet(player);
		if (claim == null) {
			source.sendFailure(ClaimTexts.component("no_claim"));
			return 0;
		}
		if (!claim.forceLoaded) {
			source.sendFailure(ClaimTexts.component("forceload_not_loaded"));
			return 0;
		}
		final ServerLevel level = player.level();
		ClaimManager.get().setForceLoaded(claim, level, player.blockPosition(), false);
		source.sendSuccess(() -> Component.translatable("oxycarbide.claim.forceload.sp_cancelled"), true);
		return 1;
	}

	/** Ownership gate: claim exists and the player owns it (or is admin). */
	private static boolean ensureOwnership(CommandSourceStack source, Claim claim, ServerPlayer player) {
		// The null check comes first so the owner comparison below never dereferences a missing
		// claim.
		if (claim == null) {
			source.sendFailure(ClaimTexts.component("no_claim"));
			return false;
		}
		if (!claim.owner.equals(player.getUUID().toString()) && !Admins.isAdmin(source)) {
			source.sendFailure(ClaimTexts.component("not_owner", claim.ownerName));
			return false;
		}
		return true;
	}

	/**
	 * Returns null when nothing is claimed at the player's current block position. Callers check
	 * for that case themselves.
	 */
	private static Claim claimAtFeet(ServerPlayer player) {
		final ServerLevel level = player.level();
		return ClaimManager.get().claimAt(level, player.blockPosition());
	}

	private static void removeAtFeet(ServerPlayer player) {
		final ServerLevel level = player.level();
		ClaimManager.get().remove(level, player.blockPosition());
	}

	/** Removes a player from a claim's whitelist (case-insensitive). Returns the removed name, or null if absent. */
	private static String removeWhitelisted(Claim claim, String name) {
		// A null or empty whitelist returns null at once, so callers report "not whitelisted".
		if (claim.whitelist == null || claim.whitelist.isEmpty())
			return null;
		// Only the first entry whose stored name matches is removed, and the method returns at
		// once after changing the map. For example, a stored "Steve" matched by "steve" is
		// removed, and "Steve" is returned.
		for (final var entry : claim.whitelist.entrySet()) {
			if (entry.getValue() != null && entry.getValue().equalsIgnoreCase(name)) {
				claim.whitelist.remove(entry.getKey());
				return entry.getValue();
			}
		}
		return null;
	}

	/**
	 * Collects a claim cost. "normal" charges the treasury, everything else is treated as a
	 * special-currency id. A configured currency that does not exist fails the payment.
	 */
	private static boolean pay(CommandSourceStack source, ServerPlayer player, long amount, String currency) {
		// The config is only used here for the display name of the normal currency in the failure
		// message.
		final var config = OxycarbideConfig.get();
		// The currency id "normal" is matched ignoring case. Any other value is looked up as a
		// special currency.
		if ("normal".equalsIgnoreCase(currency)) {
			final long balance = TreasuryManager.get().balance(player.getUUID());
			// The balance is checked before forceCut is called, so the deduction only happens when
			// the player holds at least the amount.
			if (balance < amount) {
				source.sendFailure(ClaimTexts.component("insufficient", amount, config.getCurrencyName(), balance));
				return false;
			}
			TreasuryManager.get().forceCut(player.getUUID(), player.getScoreboardName(), amount);
			return true;
		}
		final SpecialCurrencyManager specials = SpecialCurrencyManager.get();
		// A configured currency id that is not known fails the payment before any balance is read.
		if (!specials.exists(currency)) {
			source.sendFailure(Component.translatable("oxycarbide.claim.currency_missing", currency));
			return false;
		}
		final long balance = specials.balance(currency, player.getUUID());
		if (balance < amount) {
			source.sendFailure(ClaimTexts.component("insufficient", amount, currency, balance));
			return false;
		}
		specials.forceCut(currency, player.getUUID(), player.getScoreboardName(), amount);
		return true;
	}

	/**
	 * Turns a claim flag into the on or off translatable text shown by chunkbelong.
	 */
	private static Component stateOf(boolean value) {
		return Component.translatable(value ? "oxycarbide.value.on" : "oxycarbide.value.off");
	}

	/**
	 * Every handler calls this gate, so turning claims off in the config disables all nine
	 * commands, including the admin ones.
	 */
	private static boolean ensureEnabled(CommandSourceStack source) {
		if (OxycarbideConfig.get().isClaimEnabled())
			return true;
		source.sendFailure(Component.translatable("oxycarbide.claim.disabled"));
		return false;
	}
}
