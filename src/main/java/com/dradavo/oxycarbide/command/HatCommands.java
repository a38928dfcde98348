package com.dradavo.oxycarbide.command;

import com.dradavo.oxycarbide.hat.HatTexts;
import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/** /hat: wears the held stack; the config has no switch for it. */
public final class HatCommands {
	private HatCommands() {
	}

	public static void register() {
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
				dispatcher.register(Commands.literal("hat").executes(HatCommands::hat)));
	}

	private static int hat(CommandContext<CommandSourceStack> context) {
		final CommandSourceStack source = context.getSource();
		final ServerPlayer player = source.getPlayer();
		if (player == null) {
			source.sendFailure(Component.translatable("oxycarbide.player_only"));
			return 0;
		}
		final ItemStack held = player.getMainHandItem();
		if (held.isEmpty()) {
			source.sendFailure(HatTexts.component("empty"));
			return 0;
		}
		// The two slots swap: the whole held stack goes on the head and the old head item, or
		// nothing, comes back to the hand.
		final ItemStack head = player.getItemBySlot(EquipmentSlot.HEAD);
		player.setItemSlot(EquipmentSlot.HEAD, held);
		player.setItemInHand(InteractionHand.MAIN_HAND, head);
		source.sendSuccess(() -> HatTexts.component("success", held.getHoverName().getString()), false);
		return 1;
	}
}
