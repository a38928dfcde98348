/*
 * Tests item sweeping through a Host with op Alice and player Bob. The sweeps run manually, on the
 * timer with its countdown, and through the smart mode triggered by many drops on a slow server.
 * Every start runs a manual sweep so timers left by an earlier test in the same JVM begin again.
 * Settings are changed on the OxycarbideConfig singleton while the host runs.
 */
package com.dradavo.oxycarbide.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dradavo.oxycarbide.config.OxycarbideConfig;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class SweepCommandsTest {
	@TempDir
	Path run;
	Host host;

	@BeforeEach
	void start() {
		host = Host.start(run);
		host.exec("join Alice op");
		host.exec("join Bob");
		// SweepManager outlives a host in this JVM; a manual sweep restarts its timers.
		host.exec("/sweep");
	}

	@AfterEach
	void stop() {
		host.stop();
	}

	@Test
	void sweepClearsDropsExceptWhitelistedOnesAndMonstersInEntityMode() {
		// The dirt drop counts as one swept item in the messages whatever its trailing argument.
		host.exec("drop minecraft:dirt 1 64 1 3");
		host.exec("drop minecraft:diamond 2 64 2");
		host.exec("mob 3 64 3");
		assertEquals(List.of("[console] minecraft:diamond was added to the sweep whitelist."),
				host.exec("/sweep whitelist add minecraft:diamond"));
		// Every online player gets the broadcast, and the sender then gets a summary; the
		// whitelisted diamond and the monster stay.
		assertEquals(List.of("[Alice] Cleared 1 dropped item(s)!", "[Bob] Cleared 1 dropped item(s)!",
				"[Alice] Swept 1 dropped item(s) and 0 monster(s)."), host.exec("as Alice /sweep"));
		assertEquals(List.of("[Bob] Unknown or incomplete command"), host.exec("as Bob /sweep"));
		OxycarbideConfig.get().setSweepMode("entity");
		// Entity mode also removes the monster, while the diamond is still protected by the
		// whitelist.
		assertEquals(List.of("[Alice] Cleared 0 dropped item(s) (and 1 monster(s), monster mode)!",
				"[Bob] Cleared 0 dropped item(s) (and 1 monster(s), monster mode)!",
				"[console] Swept 0 dropped item(s) and 1 monster(s)."), host.exec("/sweep"));
		host.exec("/sweep whitelist remove minecraft:diamond");
		// Index 2 is the summary after the two player broadcasts; the diamond is now swept.
		assertEquals("[console] Swept 1 dropped item(s) and 0 monster(s).", host.exec("/sweep").get(2));
	}

	@Test
	void whitelistIsListedRefusesRepeatsAndUnknownIdsAndEverythingStopsWhileDisabled() {
		assertEquals(List.of("[console] The sweep whitelist is empty."), host.exec("/sweep whitelist list"));
		host.exec("/sweep whitelist add minecraft:diamond");
		host.exec("/sweep whitelist add minecraft:zombie");
		assertEquals(List.of("[console] minecraft:diamond is already on the sweep whitelist."),
				host.exec("/sweep whitelist add minecraft:diamond"));
		assertEquals(List.of("[console] Sweep whitelist (2): minecraft:diamond, minecraft:zombie"), host.exec("/sweep whitelist list"));
		// Removing an id that is not listed is reported rather than ignored.
		assertEquals(List.of("[console] minecraft:gold_ingot is not on the sweep whitelist."),
				host.exec("/sweep whitelist remove minecraft:gold_ingot"));
		assertEquals(List.of("[console] minecraft:zombie was removed from the sweep whitelist."),
				host.exec("/sweep whitelist remove minecraft:zombie"));
		// The changes show up in the config list, in the order they were added.
		assertEquals(List.of("minecraft:diamond"), OxycarbideConfig.get().getSweepWhitelist());
		OxycarbideConfig.get().setSweepEnabled(false);
		assertEquals(List.of("[console] Sweeping is disabled."), host.exec("/sweep"));
		// The switch also closes the whitelist subcommands, not only the sweep itself.
		assertEquals(List.of("[console] Sweeping is disabled."), host.exec("/sweep whitelist list"));
	}

	@Test
	void theTimedSweepCountsDownThenSweepsAndASilentSweepSaysNothing() {
		// A one-minute interval is 60 × 20 = 1200 ticks, with warnings 3 and 1 seconds before it.
		OxycarbideConfig.get().setSweepTimeMinutes(1);
		OxycarbideConfig.get().setSweepCountdownSeconds("3,1");
		host.exec("drop minecraft:dirt 1 64 1");
		assertEquals(List.of("[Alice] Dropped items will be cleared in 3 second(s)", "[Bob] Dropped items will be cleared in 3 second(s)",
				"[Alice] Dropped items will be cleared in 1 second(s)", "[Bob] Dropped items will be cleared in 1 second(s)",
				"[Alice] Cleared 1 dropped item(s)!", "[Bob] Cleared 1 dropped item(s)!"), host.exec("tick 1200"));
		OxycarbideConfig.get().setSilentSweep(true);
		host.exec("drop minecraft:dirt 1 64 1");
		// A silent sweep sends no warnings or results; the manual sweep after it finds 0 items, so
		// the dirt was still cleared.
		assertEquals(List.of(), host.exec("tick 1200"));
		assertEquals(List.of("[console] Swept 0 dropped item(s) and 0 monster(s)."), host.exec("/sweep"));
	}

	@Test
	void theSmartSweepClearsPiledUpDropsWhileTheServerRunsSlow() {
		final OxycarbideConfig config = OxycarbideConfig.get();
		config.setSmartSweep(true);
		config.setSmartDropThreshold(2);
		config.setSmartScanCooldownSeconds(1);
		config.setSmartSweepCooldownSeconds(1);
		// Any tick slower than 50 ms is under 20 TPS.
		config.setSmartTpsThreshold(20);
		// Two drops reach the threshold of 2, and running the ticks with the second argument at 60
		// is expected to count as slower than the 20 TPS threshold.
		host.exec("drop minecraft:dirt 1 64 1");
		host.exec("drop minecraft:stone 1 64 1");
		assertEquals(List.of("[Alice] Too many dropped items; cleared 2 automatically!",
				"[Bob] Too many dropped items; cleared 2 automatically!"), host.exec("tick 40 60"));
	}
}
