/*
 * Exercises the claim commands by typing lines into a Host and comparing the exact printed lines,
 * each prefixed with the receiving name in brackets. Each test starts a fresh Host on a temporary
 * directory with Alice as operator and Bob as a plain player, both in chunk (0, 0), and stops it
 * afterwards. Settings are changed directly on the shared OxycarbideConfig between commands. The
 * tests cover enabling, the claim cap, the cost in either currency, transfer and removal,
 * force-loading and its cap, and forced chunks surviving a restart.
 */
package com.dradavo.oxycarbide.claim;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dradavo.oxycarbide.config.OxycarbideConfig;
import com.dradavo.oxycarbide.treasury.SpecialCurrencyManager;
import com.dradavo.oxycarbide.treasury.TreasuryManager;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.level.ChunkPos;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

/** The claim commands, played through the stand-in host with the mod loaded from its entrypoint. */
class ClaimCommandsTest {
	/**
	 * Refusal printed after the bracketed name whenever someone other than Alice tries an
	 * owner-only command on her chunk.
	 */
	private static final String NOT_OWNED_BY_ALICE = "This chunk belongs to Alice; you don't have permission.";

	@TempDir
	Path dir;
	Host host;
	OxycarbideConfig config;

	@BeforeEach
	void start() {
		host = Host.start(dir);
		// Fetched right after start, once the loaded mod has read its config; setters on it take
		// effect for the next command.
		config = OxycarbideConfig.get();
		host.exec("join Alice op");
		host.exec("join Bob");
	}

	@AfterEach
	void stop() {
		host.stop();
	}

	/**
	 * Runs one line and requires exactly the given printed lines in that order. Passing no printed
	 * lines means the command must print nothing. The line itself serves as the failure message.
	 */
	private void expect(String line, String... printed) {
		assertEquals(List.of(printed), host.exec(line), line);
	}

	/**
	 * Read from the overworld itself rather than from the mod, so the checks see what the game
	 * really keeps loaded.
	 */
	private Set<ChunkPos> forced() {
		return host.server().overworld().getForcedChunks();
	}

	@Test
	void claimsTheChunkUnderfootAndTellsWhoOwnsIt() {
		// Claims start disabled, so the first /claim is refused before any player or cost check.
		expect("as Alice /claim", "[Alice] Land claims are disabled on this server.");
		// The settings commands ask for a player before they read the flag; /claim reads the flag first.
		expect("/claim_settings grounded true", "[console] Only a player can use this command.");
		config.setClaimEnabled(true);
		expect("/claim", "[console] Only a player can use this command.");
		// Blocks map to chunks by floor division by 16. Block 0, 0 gives chunk (0, 0), and block
		// -1, -17 later gives chunk (-1, -2).
		expect("as Alice /claim", "[Alice] Claimed chunk (0, 0).");
		expect("as Bob /chunkbelong", "[Bob] This chunk belongs to Alice",
				"[Bob] Grounded: off, open to team: off, public: off, force-loaded: off, whitelist size: 0");
		expect("as Alice /claim", "[Alice] Alice has already claimed this chunk.");
		// Block x 16 is the first block of chunk (1, 0), so Bob now stands outside Alice's claim.
		host.exec("tp Bob 16 64 0");
		expect("as Bob /chunkbelong", "[Bob] This chunk is not claimed.");
		host.exec("tp Alice -1 64 -17");
		expect("as Alice /claim", "[Alice] Claimed chunk (-1, -2).");
	}

	@Test
	void onlyOperatorsClaimByDefaultAndTheCapBindsOnlyNonAdmins() {
		config.setClaimEnabled(true);
		// Claiming stays operator-only until onlyOpPlayerClaim is switched off.
		expect("as Bob /claim", "[Bob] Only operators can claim chunks.");
		config.setOnlyOpPlayerClaim(false);
		config.setClaimMaxNum(1);
		expect("as Bob /claim", "[Bob] Claimed chunk (0, 0).");
		host.exec("tp Bob 16 64 0");
		// With a cap of 1, Bob's second claim fails, while Alice, an operator, goes on to claim
		// two more chunks past the cap.
		expect("as Bob /claim", "[Bob] You can only claim 1 chunk(s).");
		for (int x = 16; x <= 32; x += 16) {
			host.exec("tp Alice " + x + " 64 0");
			// x / 16 gives the chunk index: 16 gives 1 and 32 gives 2.
			expect("as Alice /claim", "[Alice] Claimed chunk (" + x / 16 + ", 0).");
		}
		// A cap of zero means no limit, so Bob's second claim now succeeds.
		config.setClaimMaxNum(0);
		host.exec("tp Bob 48 64 0");
		expect("as Bob /claim", "[Bob] Claimed chunk (3, 0).");
	}

	@Test
	void theCostIsTakenInTheConfiguredCurrencyAndAShortBalanceChargesNothing() {
		config.setClaimEnabled(true);
		config.setOnlyOpPlayerClaim(false);
		config.setClaimCostAmount(50);
		final UUID bob = host.player("Bob").getUUID();
		// A balance below the cost charges nothing and leaves the chunk unclaimed, as the next
		// line shows.
		expect("as Bob /claim", "[Bob] Claiming this chunk costs 50 金币, you only have 0.");
		expect("as Bob /chunkbelong", "[Bob] This chunk is not claimed.");
		TreasuryManager.get().add(bob, "Bob", 70);
		expect("as Bob /claim", "[Bob] Claimed chunk (0, 0).");
		expect("as Bob /claim", "[Bob] Bob has already claimed this chunk.");
		// 70 minus the cost of 50 leaves 20. The refused repeat claim took nothing.
		assertEquals(20, TreasuryManager.get().balance(bob));

		config.setClaimCostCurrency("gem");
		host.exec("tp Bob 16 64 0");
		// When the configured name matches no special currency, the claim is refused before any
		// balance is read.
		expect("as Bob /claim", "[Bob] The claim currency \"gem\" does not exist.");
		final SpecialCurrencyManager specials = SpecialCurrencyManager.get();
		specials.create("gem", 2.0);
		specials.add("gem", bob, "Bob", 30);
		// 30 is below the cost of 50, so nothing is taken and the gem balance stays 30.
		expect("as Bob /claim", "[Bob] Claiming this chunk costs 50 gem, you only have 30.");
		assertEquals(30, specials.balance("gem", bob));
		specials.add("gem", bob, "Bob", 30);
		expect("as Bob /claim", "[Bob] Claimed chunk (1, 0).");
		// 60 gems minus 50 leaves 10. The main balance stays 20 because only the configured
		// currency is charged.
		assertEquals(10, specials.balance("gem", bob));
		assertEquals(20, TreasuryManager.get().balance(bob));
	}

	@Test
	void transferMovesOwnershipAndOnlyTheOwnerDisclaimsWithoutTheAdminCommand() {
		config.setClaimEnabled(true);
		host.exec("as Alice /claim");
		// Bob is neither owner nor admin, so both transfer and disclaim are refused and the owner
		// is named.
		expect("as Bob /claim_transfer Bob", "[Bob] " + NOT_OWNED_BY_ALICE);
		expect("as Bob /disclaim", "[Bob] " + NOT_OWNED_BY_ALICE);
		expect("as Alice /claim_transfer Carl", "[Alice] Player Carl is not online.");
		expect("as Alice /claim_transfer Alice", "[Alice] Alice already owns this chunk.");
		expect("as Alice /claim_transfer Bob", "[Alice] Transferred the chunk to Bob.");
		expect("as Bob /chunkbelong", "[Bob] This chunk belongs to Bob",
				"[Bob] Grounded: off, open to team: off, public: off, force-loaded: off, whitelist size: 0");
		// An admin may transfer any claim but disclaims only its own.
		expect("as Alice /disclaim", "[Alice] This chunk belongs to Bob; you don't have permission.");
		// /sp_disclaim is hidden from non-admins, so Bob gets the unknown-command reply instead of
		// a permission message.
		expect("as Bob /sp_disclaim", "[Bob] Unknown or incomplete command");
		expect("as Alice /sp_disclaim", "[Alice] Removed the claim on this chunk.");
		// The admin removal needs a claim to be there; a second run finds none.
		expect("as Alice /sp_disclaim", "[Alice] The chunk you are standing in is not claimed.");
		host.exec("as Alice /claim");
		expect("as Alice /disclaim", "[Alice] Removed the claim on this chunk.");
		expect("as Alice /chunkbelong", "[Alice] This chunk is not claimed.");
	}

	@Test
	void forceLoadingFollowsTheClaimAndItsOwner() {
		config.setClaimEnabled(true);
		expect("as Alice /forceload", "[Alice] The chunk you are standing in is not claimed.");
		host.exec("as Alice /claim");
		expect("as Bob /forceload", "[Bob] " + NOT_OWNED_BY_ALICE);
		expect("as Alice /forceload", "[Alice] This chunk is now force-loaded.");
		// The forced set comes from the level, which shows that the claim's force-load reached the
		// game.
		assertEquals(Set.of(new ChunkPos(0, 0)), forced());
		expect("as Alice /forceload", "[Alice] This chunk is already force-loaded.");
		expect("as Bob /forceload_cancle", "[Bob] " + NOT_OWNED_BY_ALICE);
		// Like /sp_disclaim, /forceload_spcancle is unknown to a non-admin.
		expect("as Bob /forceload_spcancle", "[Bob] Unknown or incomplete command");
		expect("as Alice /forceload_cancle", "[Alice] Force-loading cancelled for this chunk.");
		assertEquals(Set.of(), forced());
		expect("as Alice /forceload_cancle", "[Alice] This chunk is not force-loaded.");
		// The admin cancel also checks first whether the chunk is forced, and refuses when it is
		// not.
		expect("as Alice /forceload_spcancle", "[Alice] This chunk is not force-loaded.");
		host.exec("as Alice /forceload");
		expect("as Alice /forceload_spcancle", "[Alice] Force-loading cancelled for this chunk.");
		assertEquals(Set.of(), forced());
		// Removing a force-loaded claim unforces its chunk.
		host.exec("as Alice /forceload");
		host.exec("as Alice /disclaim");
		assertEquals(Set.of(), forced());
	}

	@Test
	void theForceLoadCapIsBoundByAPositiveClaimCapAndZeroForbidsIt() {
		config.setClaimEnabled(true);
		// The positive claim cap of 1 also bounds force-loading below the force-load cap of 2.
		// Alice is an operator, so her three claims pass the claim cap itself.
		config.setClaimMaxNum(1);
		config.setClaimForceloadMaxNum(2);
		for (int x = 0; x <= 32; x += 16) {
			host.exec("tp Alice " + x + " 64 0");
			host.exec("as Alice /claim");
		}
		host.exec("tp Alice 0 64 0");
		host.exec("as Alice /forceload");
		host.exec("tp Alice 16 64 0");
		// One chunk is already forced, and the smaller positive cap, 1, applies.
		expect("as Alice /forceload", "[Alice] You can only force-load 1 chunk(s).");
		config.setClaimMaxNum(0);
		// With the claim cap at zero, only the force-load cap of 2 applies, so a second chunk is
		// allowed.
		expect("as Alice /forceload", "[Alice] This chunk is now force-loaded.");
		host.exec("tp Alice 32 64 0");
		// Two forced chunks now meet the cap of 2.
		expect("as Alice /forceload", "[Alice] You can only force-load 2 chunk(s).");
		config.setClaimForceloadMaxNum(0);
		// Unlike the claim cap, a force-load cap of zero forbids force-loading outright instead of
		// lifting the limit.
		expect("as Alice /forceload", "[Alice] Players are not allowed to force-load chunks on this server.");
	}

	@Test
	void forcedChunksAreForcedAgainAfterARestart() {
		config.setClaimEnabled(true);
		host.exec("tp Alice 20 64 0");
		host.exec("as Alice /claim");
		host.exec("as Alice /forceload");
		host.stop();
		// Same directory, so the new Host reads the claims saved at stop.
		host = Host.start(dir);
		// Block x 20 lies in chunk (1, 0). It is forced again during start, before any player
		// joins.
		assertEquals(Set.of(new ChunkPos(1, 0)), forced());
		host.exec("join Alice op");
		host.exec("tp Alice 20 64 0");
		expect("as Alice /chunkbelong", "[Alice] This chunk belongs to Alice",
				"[Alice] Grounded: off, open to team: off, public: off, force-loaded: on, whitelist size: 0");
	}
}
