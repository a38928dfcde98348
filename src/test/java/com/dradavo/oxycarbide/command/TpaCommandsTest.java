/*
 * Drives the teleport request commands through a Host running in a temporary directory. Each exec
 * call takes one console or player command, or a host action such as join, tp, tick or leave, and
 * returns the messages it caused, each prefixed with its recipient in brackets. Tick counts follow
 * 20 ticks per second: 60 ticks end a 3-second countdown and 100 ticks end a 5-second timeout.
 */
package com.dradavo.oxycarbide.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dradavo.oxycarbide.config.OxycarbideConfig;
import com.dradavo.oxycarbide.prompt.PromptModes;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class TpaCommandsTest {
	/**
	 * Bob's view of Alice's /tpa is one message; its second line, after the newline, gives the
	 * 5-second automatic denial.
	 */
	private static final String ALICE_ASKS = "[Bob] Alice wants to teleport to you, [Accept] [Deny]\n"
			+ "The request will be denied automatically in 5 second(s).";

	/**
	 * JUnit makes a new directory for each test, so no files carry over from one test to the next.
	 */
	@TempDir
	Path run;
	private Host host;

	@BeforeEach
	void start() {
		host = Host.start(run);
		host.exec("join Alice");
		host.exec("join Bob");
		// Bob is moved to x 30.5, so Alice's x after a teleport shows whether she reached him.
		host.exec("tp Bob 30.5 64 40.5");
	}

	/** Stopping clears the mod's in-memory requests and cooldowns for the next test. */
	@AfterEach
	void stop() {
		host.stop();
	}

	@Test
	void anAcceptedTpaMovesTheRequesterAfterTheCountdown() {
		assertEquals(List.of("[Alice] Teleport request sent to Bob.", ALICE_ASKS), host.exec("as Alice /tpa Bob"));
		assertEquals(List.of("[Bob] You accepted the teleport request.", "[Alice] The other player accepted your request.",
				"[Alice] Teleporting in 3 second(s)."), host.exec("as Bob /tpaccept"));
		// 59 ticks pass silently, and the 60th tick, 3 seconds at 20 ticks each, completes the
		// move.
		assertEquals(List.of(), host.exec("tick 59"));
		assertEquals(List.of("[Alice] Teleported to Bob."), host.exec("tick"));
		assertEquals(30.5, host.player("Alice").getX());
		// The accepted request is used up once it completes.
		assertEquals(List.of("[Bob] You have no pending teleport requests."), host.exec("as Bob /tpaccept"));
	}

	@Test
	void tpahereMovesTheAcceptorAndADenialMovesNobody() {
		// With /tpahere the requester Bob stays put and the acceptor Alice is the one who moves,
		// so both players get the countdown.
		host.exec("as Bob /tpahere Alice");
		assertEquals(List.of("[Alice] You accepted the teleport request.", "[Bob] The other player accepted your request.",
				"[Bob] Teleporting in 3 second(s).", "[Alice] Teleporting in 3 second(s)."), host.exec("as Alice /tpaccept"));
		assertEquals(List.of("[Alice] Teleported to Bob."), host.exec("tick 60"));
		assertEquals(30.5, host.player("Alice").getX());
		// Alice is put back at x 0.5 so that any move to Bob would show in her x.
		host.exec("tp Alice 0.5 64 0.5");
		host.exec("as Alice /tpa Bob");
		assertEquals(List.of("[Alice] The other player denied your request.", "[Bob] You denied the teleport request."),
				host.exec("as Bob /tpadeny"));
		// 100 ticks cover both the 3-second countdown and the 5-second timeout, and still nothing
		// happens after the denial.
		assertEquals(List.of(), host.exec("tick 100"));
		assertEquals(0.5, host.player("Alice").getX());
	}

	@Test
	void requestsAreCheckedCooledDownDeniedAutomaticallyAndDroppedForOfflinePlayers() {
		// Neither refused request starts the cooldown, because the /tpa to Bob right after it is
		// accepted.
		assertEquals(List.of("[Alice] You cannot send a teleport request to yourself."), host.exec("as Alice /tpa Alice"));
		assertEquals(List.of("[Alice] Player Zed could not be found."), host.exec("as Alice /tpa Zed"));
		host.exec("as Alice /tpa Bob");
		// A second request right after the first one meets the 5-second cooldown.
		assertEquals(List.of("[Alice] Teleport requests are cooling down: 5 second(s)."), host.exec("as Alice /tpa Bob"));
		assertEquals(List.of(), host.exec("tick 99"));
		// The 100th tick, 5 seconds after the request, denies it. The cooldown has ended by then
		// too, so the next /tpa goes through.
		assertEquals(List.of("[Alice] The teleport request timed out and was denied automatically."), host.exec("tick"));
		host.exec("as Alice /tpa Bob");
		host.exec("as Bob /tpaccept");
		// Bob leaves during Alice's 3-second countdown, so after its 60 ticks the teleport is
		// cancelled instead of done.
		host.exec("leave Bob");
		assertEquals(List.of("[Alice] The other player went offline, the teleport was cancelled."), host.exec("tick 60"));
		// Without the as prefix the command runs from the console, which is refused because it is
		// not a player.
		assertEquals(List.of("[console] Only a player can use this command."), host.exec("/tpaccept"));
		OxycarbideConfig.get().setTpaEnabled(false);
		// The disabled check comes first: Alice has no pending request, yet the reply says the
		// feature is off.
		assertEquals(List.of("[Alice] Teleport requests are disabled on this server."), host.exec("as Alice /tpadeny"));
	}

	@Test
	void aPlayerInActionBarModeStillGetsTheRequestInChat() {
		// In actionbar mode Bob's own feedback is tagged actionbar, but the incoming request still
		// arrives as a plain chat message, shown by its untagged [Bob] prefix.
		PromptModes.get().set(host.player("Bob").getUUID(), "actionbar");
		assertEquals(List.of("[Alice] Teleport request sent to Bob.", ALICE_ASKS), host.exec("as Alice /tpa Bob"));
		assertEquals(List.of("[Bob actionbar] You accepted the teleport request.",
				"[Alice] The other player accepted your request.", "[Alice] Teleporting in 3 second(s)."),
				host.exec("as Bob /tpaccept"));
	}
}
