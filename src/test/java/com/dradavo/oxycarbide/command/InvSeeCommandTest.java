/*
 * Checks /invsee through a Host. An operator opens a view of another player's inventory and moves
 * an item by clicking in it. Non-operators, targets who are not online and the console are each
 * refused.
 */
package com.dradavo.oxycarbide.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class InvSeeCommandTest {
	@TempDir
	Path run;

	@Test
	void anAdminSeesAndMovesTheTargetsInventory() {
		Host host = Host.start(run);
		host.exec("join Alice op");
		host.exec("join Bob");
		host.exec("give Bob minecraft:diamond 3");
		host.player("Bob").getInventory().setItem(35, new ItemStack(Items.STONE, 7));
		// The helmet slot (39) is not one of the 36 slots shown.
		host.player("Bob").getInventory().setItem(39, new ItemStack(Items.DIAMOND_HELMET, 1));
		// Only non-empty slots are listed, each numbered as in the target's inventory.
		assertEquals(List.of("[Alice menu] Bob",
				"  0: minecraft:diamond x3 \"Diamond\"",
				"  35: minecraft:stone x7 \"Stone\""), host.exec("as Alice /invsee Bob"));
		host.exec("click Alice 0");
		// Clicking 0 picks up the diamonds and clicking 20 puts them down, which moves them in
		// Bob's own inventory.
		host.exec("click Alice 20");
		assertEquals(List.of("[Bob inv] holding slot 0",
				"  20: minecraft:diamond x3 \"Diamond\"",
				"  35: minecraft:stone x7 \"Stone\"",
				"  39: minecraft:diamond_helmet x1 \"Diamond Helmet\""), host.exec("inv Bob"));

		// Bob is not an operator, so the command does not exist for him.
		assertEquals(List.of("[Bob] Unknown or incomplete command"), host.exec("as Bob /invsee Alice"));
		assertEquals(List.of("[Alice] Player Carol is not online."), host.exec("as Alice /invsee Carol"));
		assertEquals(List.of("[console] Only a player can use this command."), host.exec("/invsee Bob"));
	}
}
