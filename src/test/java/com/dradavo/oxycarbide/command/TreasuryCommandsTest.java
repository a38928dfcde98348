/*
 * Tests the account, admin and transfer commands of the treasury. A configuration file is written
 * into the run directory before the Host starts; it turns the treasury on and names the currency
 * coins, which the replies then use. Admin commands run from the console or from an operator, and
 * player commands use the as prefix. Offline players are still found through their accounts, as
 * the leave steps show.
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

class TreasuryCommandsTest {
	@TempDir
	Path run;
	private Host host;

	@BeforeEach
	void start() throws IOException {
		// The file has to be in place before Host.start so the started host sees it; the coins
		// wording in the replies shows it was read.
		Files.createDirectories(run.resolve("config"));
		Files.writeString(run.resolve("config/oxycarbide.json"), "{\"treasuryEnabled\": true, \"currencyName\": \"coins\"}");
		host = Host.start(run);
	}

	@AfterEach
	void stop() {
		host.stop();
	}

	@Test
	void accountShowsTheBalanceWithSpecialCurrenciesInOneMessage() {
		host.exec("join Alice");
		// A new account starts at 0.
		assertEquals(List.of("[Alice] Account Alice: your coins balance is 0"), host.exec("as Alice /account"));
		OxycarbideConfig.get().setAllowSpecialCurrency(true);
		host.exec("/sptreasury create Gem 2");
		host.exec("/sptreasury create Ruby 1");
		host.exec("/sptreasury add Gem Alice 5");
		host.exec("/treasury add Alice 12");
		// Ruby is listed at 0 although nothing was added to it, and both special balances come in
		// the same message as the main one.
		assertEquals(List.of("[Alice] Account Alice: your coins balance is 12, Gem balance: 5, Ruby balance: 0"),
				host.exec("as Alice /account"));
		// With special currencies disallowed again, they drop out of the reply although they were
		// created.
		OxycarbideConfig.get().setAllowSpecialCurrency(false);
		assertEquals(List.of("[Alice] Account Alice: your coins balance is 12"), host.exec("as Alice /account"));
		// The console has no account of its own.
		assertEquals(List.of("[console] Only a player can use this command."), host.exec("/account"));
		OxycarbideConfig.get().setTreasuryEnabled(false);
		assertEquals(List.of("[Alice] The treasury is disabled on this server."), host.exec("as Alice /account"));
	}

	@Test
	void adminsAddCutAndListAccountsOpenedOnJoin() {
		host.exec("join Alice op");
		host.exec("join Bob");
		assertEquals(List.of("[console] Added to Bob: 50 coins."), host.exec("/treasury add Bob 50"));
		// Cutting more than the balance is refused and leaves it at 50, so the cut of 20 that
		// follows leaves 30.
		assertEquals(List.of("[console] Bob does not have enough money (current: 50)."), host.exec("/treasury cut Bob 80"));
		assertEquals(List.of("[Alice] Deducted from Bob: 20 coins."), host.exec("as Alice /treasury cut Bob 20"));
		assertEquals(List.of("[console] Player Nobody could not be found."), host.exec("/treasury add Nobody 5"));
		// An amount of 0 fails the argument's minimum of 1 while the command is parsed.
		assertEquals(List.of("[console] Long must not be less than 1, found 0"), host.exec("/treasury add Bob 0"));
		// /treasury list is refused to a non-operator as if it did not exist.
		assertEquals(List.of("[Bob] Unknown or incomplete command"), host.exec("as Bob /treasury list"));
		// An offline player is found through its account.
		host.exec("leave Bob");
		// Bob's balance goes from 50 to 30 after the cut, and to 35 here.
		assertEquals(List.of("[console] Added to Bob: 5 coins."), host.exec("/treasury add Bob 5"));
		// Alice appears with 0 although she was never credited, since joining opened her account.
		assertEquals(List.of("[console] Treasury accounts (2):", "[console] Alice: 0 coins", "[console] Bob: 35 coins"),
				host.exec("/treasury list"));
	}

	@Test
	void playersTransferWithinTheRules() {
		host.exec("join Alice");
		host.exec("join Bob");
		// Alice starts with 100. After the transfer of 30 she holds 70, which is the current value
		// the refused transfer of 500 reports.
		host.exec("/treasury add Alice 100");
		assertEquals(List.of("[Alice] Transferred to Bob: 30 coins.", "[Bob] Received from Alice: 30 coins."),
				host.exec("as Alice /transfer Bob 30"));
		assertEquals(List.of("[Alice] You cannot transfer money to yourself."), host.exec("as Alice /transfer Alice 1"));
		assertEquals(List.of("[Alice] Alice does not have enough money (current: 70)."), host.exec("as Alice /transfer Bob 500"));
		assertEquals(List.of("[Alice] Player Carol could not be found."), host.exec("as Alice /transfer Carol 1"));
		OxycarbideConfig.get().setTreasuryTransferLimit(50);
		// The limit is per transfer and inclusive: 60 is refused, but exactly 50 goes through
		// below.
		assertEquals(List.of("[Alice] A single transfer cannot exceed 50 coins."), host.exec("as Alice /transfer Bob 60"));
		host.exec("leave Bob");
		// Bob is offline, yet his account is credited: 30 plus 50 gives the 80 he sees after
		// rejoining, and Alice is left with 20.
		assertEquals(List.of("[Alice] Transferred to Bob: 50 coins."), host.exec("as Alice /transfer Bob 50"));
		host.exec("join Bob");
		assertEquals(List.of("[Bob] Account Bob: your coins balance is 80"), host.exec("as Bob /account"));
		OxycarbideConfig.get().setAllowPlayerTransTreasury(false);
		// With player transfers off, even a transfer within the balance is refused.
		assertEquals(List.of("[Bob] Player-to-player transfers are disabled on this server."), host.exec("as Bob /transfer Alice 1"));
	}
}
