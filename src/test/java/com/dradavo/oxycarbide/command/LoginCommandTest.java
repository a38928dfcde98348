/*
 * Tests the login feature by starting a Host in a fresh JUnit temp directory, sending it text
 * commands, and comparing the output lines it returns. Each output line is prefixed with its
 * recipient in brackets. Login is switched on through the OxycarbideConfig singleton before every
 * test. The tests cover registration on a first login, password checks in normal and simple mode,
 * the lock on players who have not logged in, and /login_edit. Players joined without "op" are
 * shown "Unknown or incomplete command" for the admin commands.
 */
package com.dradavo.oxycarbide.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradavo.oxycarbide.config.OxycarbideConfig;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** LoginCommand and LoginAdminCommands. */
class LoginCommandTest {
	/**
	 * Shown only on a player's first join, together with the 60-second prompt; a later join of the
	 * same player shows just the 30-second prompt.
	 */
	private static final String WELCOME = "Welcome to Oxycarbide, your all-in-one server management mod.";
	/**
	 * The same refusal is used in normal and simple mode for a wrong password.
	 */
	private static final String WRONG = "Wrong username or password.";

	@TempDir
	Path run;
	Host host;

	@BeforeEach
	void start() {
		host = Host.start(run);
		// Every test expects the join prompts and lock, so login is turned on after Host.start, on
		// the instance get() returns at that point.
		OxycarbideConfig.get().setLoginEnabled(true);
	}

	@AfterEach
	void stop() {
		host.stop();
	}

	@Test
	void normalModeRegistersOnTheFirstLoginThenChecksThePasswordAndAdminsSeeTheLog() {
		assertEquals(List.of("[Alice] " + WELCOME, "[Alice] Use /login <username> <password> (or <password> only in simple mode) "
				+ "to set your login, otherwise you will be kicked in 60 second(s)!"), host.exec("join Alice op"));
		// The one-argument form is refused in normal mode without creating an account, so the next
		// two-argument call still registers.
		assertEquals(List.of("[Alice] This server uses normal mode, use /login <username> <password>."), host.exec("as Alice /login secret"));
		assertEquals(List.of("[Alice] Welcome, Alice!"), host.exec("as Alice /login alice secret"));
		host.exec("join Bob");
		// Usernames are matched without regard to case: ALICE collides with the alice registered a
		// line earlier, and the attempt is logged as failed.
		assertEquals(List.of("[Bob] That username is already taken."), host.exec("as Bob /login ALICE other"));
		host.exec("leave Alice");
		assertEquals(List.of("[Alice] Use /login <username> <password> (or <password> only in simple mode) "
				+ "to log in, otherwise you will be kicked in 30 second(s)."), host.exec("join Alice op"));
		assertEquals(List.of("[Alice] " + WRONG), host.exec("as Alice /login alice wrong"));
		// Quoted arguments are accepted and their quotes are not part of the username or password.
		assertEquals(List.of("[Alice] Welcome, Alice!"), host.exec("as Alice /login \"alice\" \"secret\""));
		assertEquals(List.of("[Alice] Login accounts (1):", "[Alice] alice (player Alice)"), host.exec("as Alice /login_accounts"));
		// The mode refusal and the console attempt are not logged, so four requests remain: the
		// registration, Bob's clash, the wrong password and the good login.
		final List<String> log = host.exec("/login_requests");
		assertEquals("[console] Login requests (4):", log.get(0));
		// Only the first entry's timestamp layout is checked; it is assumed for the rest.
		assertTrue(log.get(1).matches("\\[console] \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d .*"), log.get(1));
		// The prefix cut is 30 characters: "[console] " is 10 and "yyyy-MM-dd HH:mm:ss " is 20,
		// leaving just "who as account: result".
		assertEquals(List.of("Alice as alice: success", "Bob as ALICE: failed", "Alice as alice: failed", "Alice as alice: success"),
				log.subList(1, 5).stream().map(line -> line.substring(30)).toList());
		assertEquals(List.of("[Bob] Unknown or incomplete command"), host.exec("as Bob /login_requests"));
		assertEquals(List.of("[console] Only a player can use this command."), host.exec("/login alice secret"));
		// With login off, the same refusal reaches both a player's /login and the console's
		// /login_accounts.
		OxycarbideConfig.get().setLoginEnabled(false);
		assertEquals(List.of("[Bob] The login system is disabled."), host.exec("as Bob /login bob pw"));
		assertEquals(List.of("[console] The login system is disabled."), host.exec("/login_accounts"));
	}

	@Test
	void simpleModeTakesThePasswordOnlyUnderThePlayersName() {
		OxycarbideConfig.get().setLoginSimpleMode(true);
		host.exec("join Carol");
		assertEquals(List.of("[Carol] This server uses simple mode, use /login <password>."), host.exec("as Carol /login carol pw"));
		assertEquals(List.of("[Carol] Welcome, Carol!"), host.exec("as Carol /login pw"));
		host.exec("leave Carol");
		host.exec("join Carol");
		assertEquals(List.of("[Carol] " + WRONG), host.exec("as Carol /login nope"));
		assertEquals(List.of("[Carol] Welcome, Carol!"), host.exec("as Carol /login pw"));
		assertEquals(List.of("[console] Login accounts (1):", "[console] Carol (player Carol)"), host.exec("/login_accounts"));
	}

	@Test
	void aLockedPlayerIsHeldInPlaceCannotUseItemsAndIsKickedAtTheDeadline() {
		OxycarbideConfig.get().setLoginTimeFirst(40);
		host.exec("join Alice");
		// The position is read before the teleport so the later check shows the teleport did not
		// move her.
		final double x = host.player("Alice").getX();
		host.exec("give Alice minecraft:diamond");
		// An item use while locked produces no output, unlike the "[Bob uses]" line for a
		// logged-in player.
		assertEquals(List.of(), host.exec("use Alice"));
		host.exec("tp Alice 10 64 10");
		// Nothing happens through the 39th tick; the kick arrives on the very next one.
		assertEquals(List.of(), host.exec("tick 39"));
		assertEquals(x, host.player("Alice").getX());
		assertEquals(List.of("[Alice kicked] You did not log in in time."), host.exec("tick"));
		host.exec("join Bob");
		host.exec("as Bob /login bob pw");
		host.exec("give Bob minecraft:diamond");
		assertEquals(List.of("[Bob uses] minecraft:diamond"), host.exec("use Bob"));
		host.exec("tp Bob 10 64 10");
		// The ticks run well past the 40 that kicked Alice, yet Bob stays, because his /login
		// registered him.
		assertEquals(List.of(), host.exec("tick 60"));
		assertEquals(10.0, host.player("Bob").getX());
	}

	@Test
	void loginEditChangesTheLoginInEachModeAndReportsEveryRefusal() {
		host.exec("join Alice");
		host.exec("as Alice /login alice pw");
		host.exec("join Bob");
		host.exec("as Bob /login bob pw");
		assertEquals(List.of("[Alice] This server uses normal mode, use /login_edit <oldUsername> <oldPassword> <newUsername> <newPassword>."),
				host.exec("as Alice /login_edit pw new"));
		assertEquals(List.of("[Alice] No such account."), host.exec("as Alice /login_edit nobody pw a b"));
		assertEquals(List.of("[Alice] The old password is wrong."), host.exec("as Alice /login_edit alice bad a b"));
		// BOB collides with the existing bob regardless of case, as in /login.
		assertEquals(List.of("[Alice] That username is already taken."), host.exec("as Alice /login_edit alice pw BOB new"));
		assertEquals(List.of("[Alice] Your login has been changed."), host.exec("as Alice /login_edit alice pw alice2 new"));
		host.exec("leave Alice");
		host.exec("join Alice");
		// After the rename only the new username and password are accepted.
		assertEquals(List.of("[Alice] Welcome, Alice!"), host.exec("as Alice /login alice2 new"));

		// Bob's account was created as bob in normal mode and is still found after the switch to
		// simple mode.
		OxycarbideConfig.get().setLoginSimpleMode(true);
		assertEquals(List.of("[Bob] This server uses simple mode, use /login_edit <oldPassword> <newPassword>."),
				host.exec("as Bob /login_edit bob pw b new"));
		assertEquals(List.of("[Bob] The old password is wrong."), host.exec("as Bob /login_edit bad new"));
		assertEquals(List.of("[Bob] Your login has been changed."), host.exec("as Bob /login_edit pw new"));
		host.exec("leave Bob");
		host.exec("join Bob");
		assertEquals(List.of("[Bob] Welcome, Bob!"), host.exec("as Bob /login new"));
		host.exec("join Dave");
		// Dave has joined but never ran /login, so there is no account to edit.
		assertEquals(List.of("[Dave] No such account."), host.exec("as Dave /login_edit pw new"));
	}
}
