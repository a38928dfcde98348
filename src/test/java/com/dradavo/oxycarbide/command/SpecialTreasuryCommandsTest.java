/*
 * Tests special currencies through a Host. The setup writes a config with only
 * allowSpecialCurrency on and creates Gem with rate 2.5 from the console. The tests then cover the
 * admin create, add, cut and list commands and player transfers, including offline targets,
 * case-insensitive names and the two config switches.
 */
package com.dradavo.oxycarbide.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dradavo.oxycarbide.config.OxycarbideConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class SpecialTreasuryCommandsTest {
	@TempDir
	Path run;
	private Host host;

	@BeforeEach
	void start() throws IOException {
		Files.createDirectories(run.resolve("config"));
		Files.writeString(run.resolve("config/oxycarbide.json"), "{\"allowSpecialCurrency\": true}");
		host = Host.start(run);
		host.exec("join Alice");
		host.exec("join Bob");
		// Every test starts with this one currency, stored with the spelling Gem.
		host.exec("/sptreasury create Gem 2.5");
	}

	@AfterEach
	void stop() {
		host.stop();
	}

	@Test
	void adminsCreateAddCutAndListCurrencies() {
		// Names clash regardless of case, and the refusal echoes the spelling that was typed.
		assertEquals(List.of("[console] The special currency \"gem\" already exists."), host.exec("/sptreasury create gem 1"));
		assertEquals(List.of("[console] Special currencies (1):", "[console] Gem: rate 2.5"), host.exec("/sptreasury list"));
		// The lower-case name resolves to the stored currency, and the reply uses the stored
		// spelling.
		assertEquals(List.of("[console] Added to Alice: 7 Gem."), host.exec("/sptreasury add gem Alice 7"));
		assertEquals(List.of("[console] There is no special currency named \"Ruby\"."), host.exec("/sptreasury add Ruby Alice 1"));
		assertEquals(List.of("[console] Player Nobody could not be found."), host.exec("/sptreasury add Gem Nobody 1"));
		// 9 is more than the 7 Alice holds, so nothing is deducted.
		assertEquals(List.of("[console] Alice does not have enough \"Gem\" (current: 7)."), host.exec("/sptreasury cut Gem Alice 9"));
		host.exec("leave Alice");
		// Alice is offline, yet the cut still applies: 7 − 2 leaves 5.
		assertEquals(List.of("[console] Deducted from Alice: 2 Gem."), host.exec("/sptreasury cut Gem Alice 2"));
		assertEquals(List.of("[Bob] Unknown or incomplete command"), host.exec("as Bob /sptreasury list"));
		OxycarbideConfig.get().setAllowSpecialCurrency(false);
		assertEquals(List.of("[console] Special currencies are disabled on this server."), host.exec("/sptreasury list"));
	}

	@Test
	void playersTransferSpecialCurrencies() {
		host.exec("/sptreasury add Gem Alice 10");
		assertEquals(List.of("[Alice] Transferred to Bob: 4 Gem.", "[Bob] Received from Alice: 4 Gem."),
				host.exec("as Alice /sptransfer gem Bob 4"));
		assertEquals(List.of("[Alice] You cannot transfer money to yourself."), host.exec("as Alice /sptransfer Gem Alice 1"));
		// The refusal names the payer, whose current balance is 6, well below 50.
		assertEquals(List.of("[Alice] Alice does not have enough \"Gem\" (current: 6)."), host.exec("as Alice /sptransfer Gem Bob 50"));
		assertEquals(List.of("[Alice] There is no special currency named \"Ruby\"."), host.exec("as Alice /sptransfer Ruby Bob 1"));
		assertEquals(List.of("[Alice] Player Carol could not be found."), host.exec("as Alice /sptransfer Gem Carol 1"));
		host.exec("leave Bob");
		// An offline recipient is still credited; there is no line for Bob, and Alice is left with
		// 5.
		assertEquals(List.of("[Alice] Transferred to Bob: 1 Gem."), host.exec("as Alice /sptransfer Gem Bob 1"));
		OxycarbideConfig.get().setAllowPlayerTranSPTreasury(false);
		assertEquals(List.of("[Alice] Player-to-player special currency transfers are disabled."),
				host.exec("as Alice /sptransfer Gem Bob 1"));
		// The config written in setup did not enable the treasury, so it is switched on here for
		// /account, which shows the default currency name with a balance of 0.
		OxycarbideConfig.get().setTreasuryEnabled(true);
		assertEquals(List.of("[Alice] Account Alice: your 金币 balance is 0, Gem balance: 5"), host.exec("as Alice /account"));
	}
}
