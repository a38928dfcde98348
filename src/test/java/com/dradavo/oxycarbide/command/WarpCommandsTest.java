/*
 * Checks the warp commands under the default operator-only flags and then with those flags
 * switched off, through a Host running in a fresh temporary directory for each test. Under the
 * defaults, only an operator, joined with the op word, can create, rename or delete warps, while
 * other players can still use and list them. With the flags off, Bob manages only warps he
 * created, and he may hold just one. Names clash regardless of letter case, and a warp in an
 * unknown dimension is refused.
 */
package com.dradavo.oxycarbide.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dradavo.oxycarbide.config.OxycarbideConfig;
import com.dradavo.oxycarbide.warp.WarpManager;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class WarpCommandsTest {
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
	void anOperatorSetsRenamesAndDeletesAWarpThatPlayersUse() {
		host.exec("join Alice op");
		host.exec("join Bob");
		host.exec("tp Alice 10.5 64 -4.5");
		// The reply shows where the warp was stored: Alice's position at the time, x 10.5, y 64, z
		// -4.5.
		assertEquals(List.of("[Alice] Warp \"market\" has been set at [10.5, 64.0, -4.5]."), host.exec("as Alice /setwarp market"));
		assertEquals(List.of("[Bob] Teleported to warp \"market\"."), host.exec("as Bob /warp market"));
		assertEquals(10.5, host.player("Bob").getX());
		assertEquals(List.of("[Bob] There is no warp named \"mall\"."), host.exec("as Bob /warp mall"));
		assertEquals(List.of("[Alice] Warp \"market\" has been renamed to \"mall\"."), host.exec("as Alice /renamewarp market mall"));
		// Completion for the partial name m offers only the new name, so the old name market is
		// gone.
		assertEquals(List.of("[Bob suggest] mall"), host.exec("suggest Bob /warp m"));
		assertEquals(List.of("[Bob] Warps (1): mall"), host.exec("as Bob /warps"));
		assertEquals(List.of("[Alice] Warp \"mall\" has been deleted."), host.exec("as Alice /delwarp mall"));
		assertEquals(List.of("[Bob] There are no warps."), host.exec("as Bob /warps"));
	}

	@Test
	void theOnlyOperatorFlagsRefuseOtherPlayers() {
		host.exec("join Alice op");
		host.exec("join Bob");
		host.exec("as Alice /setwarp market");
		// Bob is refused each management command, and using a warp is refused only once warps are
		// turned off altogether.
		assertEquals(List.of("[Bob] Only operators can create warps."), host.exec("as Bob /setwarp shop"));
		assertEquals(List.of("[Bob] Only operators can rename warps."), host.exec("as Bob /renamewarp market mall"));
		assertEquals(List.of("[Bob] Only operators can delete warps."), host.exec("as Bob /delwarp market"));
		OxycarbideConfig.get().setWarpEnabled(false);
		assertEquals(List.of("[Bob] Warps are disabled on this server."), host.exec("as Bob /warp market"));
	}

	@Test
	void withTheFlagsOffPlayersManageOnlyTheirOwnWarpsUpToTheLimit() {
		OxycarbideConfig config = OxycarbideConfig.get();
		config.setOnlyOpCreateWarp(false);
		config.setOnlyOpEditWarp(false);
		config.setOnlyOpDeleteWarp(false);
		host.exec("join Alice op");
		host.exec("join Bob");
		host.exec("as Alice /setwarp market");
		host.exec("as Alice /setwarp square");
		// Bob's first warp succeeds although Alice already has two, so the limit of 1 is not
		// counted over all warps. The warp is placed at his join spot.
		assertEquals(List.of("[Bob] Warp \"shop\" has been set at [0.5, 64.0, 0.5]."), host.exec("as Bob /setwarp shop"));
		// A second warp would take Bob past his limit of 1.
		assertEquals(List.of("[Bob] You can only set up to 1 warps."), host.exec("as Bob /setwarp stall"));
		// With the flags off, Bob is still blocked from warps he did not create.
		assertEquals(List.of("[Bob] You are not the creator of warp \"market\"."), host.exec("as Bob /renamewarp market mall"));
		assertEquals(List.of("[Bob] You are not the creator of warp \"market\"."), host.exec("as Bob /delwarp market"));
		// Market differs from market only in case and still counts as taken.
		assertEquals(List.of("[Alice] A warp named \"Market\" already exists."), host.exec("as Alice /setwarp Market"));
		assertEquals(List.of("[Bob] A warp named \"square\" already exists."), host.exec("as Bob /renamewarp shop square"));
		// 33 characters is one more than the 32 allowed.
		assertEquals(List.of("[Bob] The warp name is too long (max 32 characters)."),
				host.exec("as Bob /renamewarp shop " + "s".repeat(33)));
		assertEquals(List.of("[Bob] Warp \"shop\" has been renamed to \"stall\"."), host.exec("as Bob /renamewarp shop stall"));
		// Deleting stall frees Bob's one slot, so the next /setwarp stall succeeds.
		assertEquals(List.of("[Bob] Warp \"stall\" has been deleted."), host.exec("as Bob /delwarp stall"));
		assertEquals(List.of("[Bob] Warp \"stall\" has been set at [0.5, 64.0, 0.5]."), host.exec("as Bob /setwarp stall"));
		// The warp returned by get is changed in place to a dimension id the server does not have,
		// and the next /warp reads that change.
		WarpManager.get().get("square").dimension = "mymod:mining";
		assertEquals(List.of("[Bob] Warp \"square\" is in dimension \"mymod:mining\", which does not exist."),
				host.exec("as Bob /warp square"));
	}
}
