/*
 * Drives the home commands through a Host, one fresh host per test on a temporary run directory.
 * It covers setting, visiting, listing and deleting a home, the rules for names and for the limit,
 * and the admin views of other players' homes. It also covers homes read back from
 * world/oxycarbide_homes.json after a restart, including a home whose dimension no longer exists.
 */
package com.dradavo.oxycarbide.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dradavo.oxycarbide.config.OxycarbideConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class HomeCommandsTest {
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
	void aPlayerSetsVisitsListsAndDeletesAHome() {
		host.exec("join Alice");
		host.exec("tp Alice 12.5 64 3.5");
		// Coordinates are kept as given, so x 12.5 and z 3.5 come back exactly on /home.
		assertEquals(List.of("[Alice] Home \"base\" has been set at [12.5, 64.0, 3.5]."), host.exec("as Alice /sethome base"));
		host.exec("tp Alice 300 64 300");
		assertEquals(List.of("[Alice] Teleported to home \"base\"."), host.exec("as Alice /home base"));
		assertEquals(12.5, host.player("Alice").getX());
		assertEquals(3.5, host.player("Alice").getZ());
		assertEquals(List.of("[Alice] You don't have a home named \"shed\"."), host.exec("as Alice /home shed"));
		// Completion offers the player's own home names that match the typed prefix.
		assertEquals(List.of("[Alice suggest] base"), host.exec("suggest Alice /home b"));
		assertEquals(List.of("[Alice] Your homes (1): base"), host.exec("as Alice /homes"));
		assertEquals(List.of("[Alice] Home \"base\" has been deleted."), host.exec("as Alice /delhome base"));
		assertEquals(List.of("[Alice] You don't have a home named \"base\"."), host.exec("as Alice /delhome base"));
		assertEquals(List.of("[Alice] You have no homes."), host.exec("as Alice /homes"));
	}

	@Test
	void namesAreCheckedAndTheLimitCapsHomes() {
		host.exec("join Alice op");
		// 33 characters is one over the limit of 32, while exactly 32 characters is accepted with
		// a one-line reply.
		assertEquals(List.of("[Alice] The home name is too long (max 32 characters)."),
				host.exec("as Alice /sethome " + "a".repeat(33)));
		assertEquals(1, host.exec("as Alice /sethome " + "a".repeat(32)).size());
		host.exec("as Alice /sethome base");
		// Names are compared ignoring case, and the reply echoes the name as typed.
		assertEquals(List.of("[Alice] You already have a home named \"BASE\"."), host.exec("as Alice /sethome BASE"));
		// Operators are capped too; zero lifts the cap.
		OxycarbideConfig.get().setHomeLimit(2);
		// Alice already has two homes, the 32-character one and base, so a third meets the limit
		// of 2.
		assertEquals(List.of("[Alice] You can only have up to 2 homes."), host.exec("as Alice /sethome shed"));
		OxycarbideConfig.get().setHomeLimit(0);
		// A joined player who has not been moved stands at 0.5, 64, 0.5.
		assertEquals(List.of("[Alice] Home \"shed\" has been set at [0.5, 64.0, 0.5]."), host.exec("as Alice /sethome shed"));
		assertEquals(List.of("[console] Only a player can use this command."), host.exec("/homes"));
		OxycarbideConfig.get().setHomeEnabled(false);
		// With homes disabled, even a visit to an existing home is refused.
		assertEquals(List.of("[Alice] Homes are disabled on this server."), host.exec("as Alice /home shed"));
	}

	@Test
	void adminsListAndVisitEveryonesHomes() {
		host.exec("join Alice op");
		host.exec("join Bob");
		host.exec("tp Bob 40.5 64 -7.5");
		host.exec("as Bob /sethome farm");
		host.exec("as Bob /sethome attic");
		// For a non-admin, /homes takes no player argument, so the extra word fails parsing.
		// /homes_all is hidden entirely.
		assertEquals(List.of("[Bob] Incorrect argument for command"), host.exec("as Bob /homes Alice"));
		assertEquals(List.of("[Bob] Unknown or incomplete command"), host.exec("as Bob /homes_all"));
		// Names are listed in alphabetical order, so attic comes before farm even though it was
		// set later.
		assertEquals(List.of("[Alice] Homes of Bob (2): attic, farm"), host.exec("as Alice /homes Bob"));
		assertEquals(List.of("[Alice] Carol has no homes."), host.exec("as Alice /homes Carol"));
		assertEquals(List.of("[Alice] Teleported to home \"farm\"."), host.exec("as Alice /home_of Bob farm"));
		assertEquals(40.5, host.player("Alice").getX());
		// Carol never joined: /homes reports that she has no homes, while /home_of reports that no
		// homes are stored under that name.
		assertEquals(List.of("[Alice] No homes are stored for a player named Carol."), host.exec("as Alice /home_of Carol farm"));
		assertEquals(List.of("[console] All homes (2):",
				"[console] Bob: attic in minecraft:overworld at [40.5, 64.0, -7.5]",
				"[console] Bob: farm in minecraft:overworld at [40.5, 64.0, -7.5]"), host.exec("/homes_all"));
	}

	@Test
	void homesSurviveARestartAndAHomeInAGoneDimensionIsRefused() throws Exception {
		host.exec("join Alice");
		host.exec("tp Alice 8 70 8 minecraft:the_nether");
		host.exec("as Alice /sethome cave");
		host.exec("tp Alice 20 64 20 minecraft:overworld");
		host.exec("as Alice /sethome base");
		host.stop();
		Path file = run.resolve("world/oxycarbide_homes.json");
		// Rewriting the saved dimension to one the server lacks leaves the cave home pointing
		// nowhere at the next start.
		Files.writeString(file, Files.readString(file).replace("minecraft:the_nether", "mymod:mining"));

		host = Host.start(run);
		host.exec("join Alice");
		assertEquals(List.of("[Alice] Teleported to home \"base\"."), host.exec("as Alice /home base"));
		assertEquals(20.0, host.player("Alice").getX());
		// The cave home is refused with its dimension named, while base still works.
		assertEquals(List.of("[Alice] Home \"cave\" is in dimension \"mymod:mining\", which does not exist."),
				host.exec("as Alice /home cave"));
	}
}
