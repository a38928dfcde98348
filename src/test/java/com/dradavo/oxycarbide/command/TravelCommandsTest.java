/*
 * Exercises /spawn, /back, /rtp and /tplast through a Host started in a fresh temporary directory
 * for each test, and checks both the replies and the player's coordinates afterwards. Players join
 * at x 0.5, z 0.5, which is also where /spawn puts them, in a flat world where they stand at y 64.
 * Countdowns and cooldowns are counted in ticks at 20 per second; for example, 600 ticks make the
 * 30-second /rtp cooldown.
 */
package com.dradavo.oxycarbide.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradavo.oxycarbide.config.OxycarbideConfig;
import com.dradavo.oxycarbide.tracking.LastPlayerTracker;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** /spawn, /back and /rtp, and the admin's /tplast. */
class TravelCommandsTest {
	@TempDir
	Path run;
	private Host host;

	@BeforeEach
	void start() {
		host = Host.start(run);
	}

	/** Stopping clears the mod's in-memory state (back points, rtp, tpa) for the next test. */
	@AfterEach
	void stop() {
		host.stop();
	}

	@Test
	void spawnTakesThePlayerToTheWorldSpawnAndBackReturnsIt() {
		host.exec("join Alice");
		// A player who has just joined has no back point yet.
		assertEquals(List.of("[Alice] There is no position to return to."), host.exec("as Alice /back"));
		host.exec("tp Alice 100.5 70 -20.5");
		// /spawn records where Alice stood, x 100.5 and y 70, which /back then restores.
		assertEquals(List.of("[Alice] Teleported to the world spawn."), host.exec("as Alice /spawn"));
		assertEquals(0.5, host.player("Alice").getX());
		assertEquals(List.of("[Alice] Teleported back to your previous position."), host.exec("as Alice /back"));
		assertEquals(100.5, host.player("Alice").getX());
		assertEquals(70.0, host.player("Alice").getY());
		// A command run from the console, without the as prefix, is refused because it needs a
		// player.
		assertEquals(List.of("[console] Only a player can use this command."), host.exec("/spawn"));
	}

	@Test
	void backAfterADeathReturnsToWhereThePlayerDied() {
		host.exec("join Alice");
		host.exec("tp Alice -30.5 64 45.5");
		// Dying records the death spot as the back point, so /back returns Alice to x -30.5, z
		// 45.5.
		host.exec("die Alice");
		assertEquals(List.of("[Alice] Teleported back to your previous position."), host.exec("as Alice /back"));
		assertEquals(-30.5, host.player("Alice").getX());
		assertEquals(45.5, host.player("Alice").getZ());
		OxycarbideConfig config = OxycarbideConfig.get();
		// Each switch is read when a command runs, so the commands that follow in this test
		// already see it.
		config.setSpawnEnabled(false);
		config.setBackEnabled(false);
		config.setRtpEnabled(false);
		assertEquals(List.of("[Alice] /spawn is disabled on this server."), host.exec("as Alice /spawn"));
		assertEquals(List.of("[Alice] /back is disabled on this server."), host.exec("as Alice /back"));
		assertEquals(List.of("[Alice] Random teleport is disabled on this server."), host.exec("as Alice /rtp"));
	}

	@Test
	void rtpSearchesCountsDownLandsInTheFlatWorldAndCoolsDown() {
		host.exec("join Alice");
		// The first /rtp only starts the search. A second /rtp in the same tick, even from the
		// same player, is refused as a crowd.
		assertEquals(List.of("[Alice] Looking for a suitable teleport target…"), host.exec("as Alice /rtp"));
		assertEquals(List.of("[Alice] Several players are requesting a random teleport, please try again later."),
				host.exec("as Alice /rtp"));
		// One tick later the target is found and the 5-second countdown starts; 99 more ticks pass
		// silently and the 100th lands her.
		assertEquals(List.of("[Alice] Teleporting in 5 second(s)."), host.exec("tick"));
		assertEquals(List.of(), host.exec("tick 99"));
		List<String> landed = host.exec("tick");
		ServerPlayer alice = host.player("Alice");
		assertEquals(1, landed.size());
		assertTrue(landed.get(0).startsWith("[Alice] Randomly teleported to ["), landed.get(0));
		// Standing on the grass of the flat world, 1000 to 2000 blocks from where the request was made.
		assertEquals(64.0, alice.getY());
		double distance = Math.hypot(alice.getX() - 0.5, alice.getZ() - 0.5);
		// The bounds leave 30 blocks of slack on each side of the 1000 to 2000 range.
		assertTrue(distance > 970 && distance < 2030, "distance " + distance);
		assertEquals(List.of("[Alice] Random teleport is cooling down: 30 second(s)."), host.exec("as Alice /rtp"));
		// 600 ticks are the 30-second cooldown at 20 ticks per second, after which /rtp is
		// accepted again.
		host.exec("tick 600");
		assertEquals(List.of("[Alice] Looking for a suitable teleport target…"), host.exec("as Alice /rtp"));
	}

	@Test
	void autoProtectCancelsEveryRequestWhenTooManyAskInOneTick() {
		host.exec("join Alice");
		host.exec("join Bob");
		host.exec("join Carol");
		// Alice's request is pending. Bob's request in the same tick is refused, and Carol's, the
		// third, also cancels Alice's, so no one is moved over the next 200 ticks.
		host.exec("as Alice /rtp");
		assertEquals(List.of("[Bob] Several players are requesting a random teleport, please try again later."),
				host.exec("as Bob /rtp"));
		assertEquals(List.of("[Alice] Your random teleport request has been cancelled.",
				"[Carol] Several players are requesting a random teleport, please try again later."), host.exec("as Carol /rtp"));
		assertEquals(List.of(), host.exec("tick 200"));
	}

	@Test
	void tplastGoesWhereTheLastPlayerJoinedOrLeft() {
		host.exec("join Alice op");
		host.exec("join Bob");
		host.exec("tp Bob 30.5 64 40.5");
		// The op word at join makes only Alice an operator; Bob gets the same reply as for a
		// command that does not exist.
		assertEquals(List.of("[Bob] Unknown or incomplete command"), host.exec("as Bob /tplast"));
		// Bob leaving records his position, x 30.5, y 64, z 40.5, as the spot that /tplast uses.
		host.exec("leave Bob");
		assertEquals(List.of("[Alice] Teleported to where Bob was last seen, [30.5, 64.0, 40.5]."), host.exec("as Alice /tplast"));
		assertEquals(30.5, host.player("Alice").getX());
		// Pointing the stored spot at a dimension id the server does not have makes /tplast refuse
		// instead of moving Alice.
		LastPlayerTracker.get().getSpot().dimension = "mymod:mining";
		assertEquals(List.of("[Alice] Bob was last seen in dimension \"mymod:mining\", which does not exist."),
				host.exec("as Alice /tplast"));
		// Once cleared, the tracker has no spot at all.
		LastPlayerTracker.get().clear();
		assertEquals(List.of("[Alice] No player has joined or left yet."), host.exec("as Alice /tplast"));
	}
}
