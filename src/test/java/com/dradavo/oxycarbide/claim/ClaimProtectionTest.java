/*
 * Checks what the claim settings let other players do in Alice's chunk (0, 0), driving block use,
 * entity use, movement and ticks through Host commands. Each test begins with claims enabled,
 * Alice as operator, Bob and Carl as plain players, and Alice's claim already made. The host is
 * stopped after each test. Refusal warnings are rate limited, so the tests advance 20 ticks before
 * they expect another warning.
 */
package com.dradavo.oxycarbide.claim;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dradavo.oxycarbide.config.OxycarbideConfig;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

/** The claim settings and what they let strangers do, through the stand-in host. Alice owns chunk (0, 0). */
class ClaimProtectionTest {
	/**
	 * Refusal for interacting inside Alice's chunk, which differs from the text used when a
	 * command is refused.
	 */
	private static final String PROTECTED = "This chunk belongs to Alice; you cannot interact here.";

	@TempDir
	Path dir;
	Host host;

	@BeforeEach
	void start() {
		host = Host.start(dir);
		OxycarbideConfig.get().setClaimEnabled(true);
		host.exec("join Alice op");
		host.exec("join Bob");
		host.exec("join Carl");
		host.exec("as Alice /claim");
	}

	@AfterEach
	void stop() {
		host.stop();
	}

	private void expect(String line, String... printed) {
		assertEquals(List.of(printed), host.exec(line), line);
	}

	@Test
	void aStrangerIsRefusedUntilWhitelisted() {
		// Block 0 63 0 is the grass under the join spot, inside chunk (0, 0).
		expect("useblock Bob 0 63 0", "[Bob] " + PROTECTED);
		// The warning is sent at most once every 20 ticks.
		expect("useblock Bob 1 63 1");
		host.exec("mob 3 64 3");
		// Block x 20 lies in chunk (1, 0), outside the claim.
		host.exec("mob 20 64 3");
		host.exec("tick 20");
		expect("useentity Bob 3 64 3", "[Bob] " + PROTECTED);
		// The entity's chunk counts, not the player's.
		expect("useentity Bob 20 64 3", "[Bob useentity] minecraft:zombie");
		expect("useblock Alice 0 63 0", "[Alice useblock] minecraft:grass_block");

		// Only the owner may edit the whitelist, so Bob gets the command refusal and not the
		// interaction refusal.
		expect("as Bob /claim_settings whitelist add Bob", "[Bob] This chunk belongs to Alice; you don't have permission.");
		expect("as Alice /claim_settings whitelist add Dave", "[Alice] Player Dave is not online.");
		expect("as Alice /claim_settings whitelist add Bob", "[Alice] Bob was added to the whitelist.");
		expect("useblock Bob 0 63 0", "[Bob useblock] minecraft:grass_block");
		expect("useentity Bob 3 64 3", "[Bob useentity] minecraft:zombie");
		// The lowercase bob still matches, and the reply names Bob as stored. The second removal
		// echoes the text as typed.
		expect("as Alice /claim_settings whitelist remove bob", "[Alice] Bob was removed from the whitelist.");
		expect("as Alice /claim_settings whitelist remove bob", "[Alice] bob is not on the whitelist.");
		host.exec("tick 20");
		expect("useblock Bob 0 63 0", "[Bob] " + PROTECTED);
	}

	@Test
	void openToTeamLetsTheOwnersTeamInAndPublicOpenEveryone() {
		expect("as Alice /claim_settings openToTeam true", "[Alice] Team access enabled for this chunk.");
		// Having no team is not sharing one with a teamless owner.
		expect("useblock Bob 0 63 0", "[Bob] " + PROTECTED);
		host.exec("team Alice red");
		host.exec("team Bob red");
		host.exec("team Carl blue");
		// Alice and Bob now share team red, so openToTeam lets Bob in, while Carl on blue stays
		// out.
		expect("useblock Bob 0 63 0", "[Bob useblock] minecraft:grass_block");
		host.exec("tick 20");
		expect("useblock Carl 0 63 0", "[Carl] " + PROTECTED);
		expect("as Alice /claim_settings openToTeam false", "[Alice] Team access disabled for this chunk.");
		host.exec("tick 20");
		expect("useblock Bob 0 63 0", "[Bob] " + PROTECTED);

		expect("as Alice /claim_settings publicopen true", "[Alice] This chunk is now open to everyone.");
		expect("useblock Carl 0 63 0", "[Carl useblock] minecraft:grass_block");
		expect("as Alice /claim_settings publicopen false", "[Alice] This chunk is no longer public.");
		host.exec("tick 20");
		expect("useblock Carl 0 63 0", "[Carl] " + PROTECTED);
	}

	@Test
	void aGroundedChunkPushesStrangersBackOnTheNextTick() {
		host.exec("tp Bob 40 64 0");
		host.exec("tp Carl 40 64 0");
		expect("as Alice /claim_settings grounded true", "[Alice] Grounded mode enabled for this chunk.");
		// This tick sees Bob and Carl outside the claim at x 40, which is where Bob is later sent
		// back to.
		host.exec("tick");
		host.exec("tp Bob 8 64 8");
		// Teleporting in counts as entry: on the next tick Bob is warned and returned to x 40.
		expect("tick", "[Bob] This chunk belongs to Alice; entry is forbidden.");
		assertEquals(List.of(40.0, 64.0, 0.0), position("Bob"));

		host.exec("as Alice /claim_settings whitelist add Bob");
		host.exec("tp Bob 8 64 8");
		expect("tick");
		// Once whitelisted, Bob stays where he was teleported.
		assertEquals(List.of(8.0, 64.0, 8.0), position("Bob"));

		// A stranger who arrives inside from another dimension is not held at the spot of arrival.
		host.exec("tp Carl 3 64 3 minecraft:the_nether");
		host.exec("tick");
		host.exec("tp Carl 5 64 5 minecraft:overworld");
		host.exec("tick");
		host.exec("tp Carl 9 64 9");
		host.exec("tick");
		assertEquals(List.of(9.0, 64.0, 9.0), position("Carl"));

		expect("as Alice /claim_settings grounded false", "[Alice] Grounded mode disabled for this chunk.");
		host.exec("tp Carl 8 64 8");
		expect("tick");
		// With grounded off, a stranger's entry is no longer undone.
		assertEquals(List.of(8.0, 64.0, 8.0), position("Carl"));
	}

	/**
	 * Returns the position as a list, so one assertEquals compares all three coordinates exactly.
	 */
	private List<Double> position(String name) {
		final var player = host.player(name);
		return List.of(player.getX(), player.getY(), player.getZ());
	}
}
