/*
 * Checks /kickme, /hat and /trashcan through a Host, each test on a fresh host in a temporary
 * directory. For each command it covers the main effect and the refusal from the console. Where
 * the config has a switch for the command, it also checks the reply when the command is disabled.
 */
package com.dradavo.oxycarbide.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradavo.oxycarbide.config.OxycarbideConfig;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.inventory.AbstractContainerMenu;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** KickMeCommands, HatCommands and TrashcanCommand. */
class KickMeHatTrashcanTest {
	@TempDir
	Path run;

	@Test
	void kickMeDisconnectsThePlayerUnlessItIsDisabled() {
		Host host = Host.start(run);
		host.exec("join Alice");
		host.exec("join Bob");
		assertEquals(List.of("[Alice kicked] You kicked yourself."), host.exec("as Alice /kickme"));
		// The kicked player is no longer on the player list.
		assertNull(host.server().getPlayerList().getPlayerByName("Alice"));
		assertEquals(List.of("[console] Only a player can use this command."), host.exec("/kickme"));
		OxycarbideConfig.get().setKickMeEnabled(false);
		assertEquals(List.of("[Bob] The kickme command is disabled."), host.exec("as Bob /kickme"));
		// When kickme is disabled, Bob stays connected.
		assertNotNull(host.server().getPlayerList().getPlayerByName("Bob"));
	}

	@Test
	void hatSwapsTheHeldStackWithTheHeadItem() {
		Host host = Host.start(run);
		host.exec("join Alice");
		assertEquals(List.of("[Alice] You are not holding any item."), host.exec("as Alice /hat"));
		host.exec("give Alice minecraft:diamond_helmet");
		host.exec("give Alice minecraft:diamond 3");
		// The helmet, given first, is in the held slot 0 and goes onto the head.
		assertEquals(List.of("[Alice] Put \"Diamond Helmet\" on your head."), host.exec("as Alice /hat"));
		host.exec("hold Alice 1");
		// The whole stack goes up and the helmet comes back to the hand; slot 0 stays empty.
		assertEquals(List.of("[Alice] Put \"Diamond\" on your head."), host.exec("as Alice /hat"));
		// Slot 39 is the head slot: the diamonds are there now, and the helmet sits in slot 1.
		assertEquals(List.of("[Alice inv] holding slot 1",
				"  1: minecraft:diamond_helmet x1 \"Diamond Helmet\"",
				"  39: minecraft:diamond x3 \"Diamond\""), host.exec("inv Alice"));
		assertEquals(List.of("[console] Only a player can use this command."), host.exec("/hat"));
	}

	@Test
	void itemsPutInTheTrashcanAreGoneOnceItCloses() {
		Host host = Host.start(run);
		host.exec("join Alice");
		host.exec("give Alice minecraft:dirt 5");
		assertEquals(List.of("[Alice menu] Trash Can"), host.exec("as Alice /trashcan"));
		AbstractContainerMenu bin = host.player("Alice").containerMenu;
		// Clicking 54 picks up Alice's dirt from her own inventory, and clicking 4 puts it into
		// the bin.
		host.exec("click Alice 54");
		host.exec("click Alice 4");
		assertEquals(5, bin.getSlot(4).getItem().getCount());
		host.exec("close Alice");
		// Closing empties the bin, and the dirt does not come back to Alice.
		assertTrue(bin.getSlot(4).getItem().isEmpty());
		assertEquals(List.of("[Alice inv] holding slot 0"), host.exec("inv Alice"));
		assertEquals(List.of("[console] Only a player can use this command."), host.exec("/trashcan"));
		OxycarbideConfig.get().setTrashcanEnabled(false);
		// With the switch off, the command replies and opens nothing.
		assertEquals(List.of("[Alice] The trash can is disabled."), host.exec("as Alice /trashcan"));
	}
}
