/*
 * With login enabled, a player who has not logged in gets no result from using or attacking a
 * block or from using an entity, and the attack-entity callback returns FAIL for them. After
 * /login the same actions go through and the callback returns PASS. Turning login off lets a
 * player who never logged in act as well.
 */
package com.dradavo.oxycarbide.login;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dradavo.oxycarbide.config.OxycarbideConfig;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.EntityHitResult;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

/** A player whose login session is locked cannot use or hit blocks and entities. */
class LoginProtectionTest {
	@TempDir
	Path dir;
	Host host;

	@BeforeEach
	void start() {
		host = Host.start(dir);
	}

	@AfterEach
	void stop() {
		host.stop();
	}

	@Test
	void aLockedPlayerActsOnlyAfterLoggingInOrOnceLoginIsDisabled() {
		OxycarbideConfig.get().setLoginEnabled(true);
		host.exec("join Bob");
		host.exec("join Carl");
		// Spawns the zombie at 2 64 2 that useentity and the callback target.
		host.exec("mob 2 64 2");
		for (String name : List.of("Bob", "Carl")) {
			// Before login, both players get no messages and their entity attack gives FAIL.
			assertActions(name, List.of(), List.of(), List.of(), InteractionResult.FAIL);
		}
		host.exec("as Bob /login bob pw1234");
		assertActions("Bob", List.of("[Bob useblock] minecraft:grass_block"), List.of("[Bob attack] broke minecraft:grass_block"),
				List.of("[Bob useentity] minecraft:zombie"), InteractionResult.PASS);
		// Carl never logged in, so only turning login off lets him act.
		OxycarbideConfig.get().setLoginEnabled(false);
		assertActions("Carl", List.of("[Carl useblock] minecraft:grass_block"), List.of("[Carl attack] broke minecraft:grass_block"),
				List.of("[Carl useentity] minecraft:zombie"), InteractionResult.PASS);
	}

	private void assertActions(String name, List<String> use, List<String> attack, List<String> useEntity,
			InteractionResult attackEntity) {
		// Each player acts on its own block, so a broken block does not change the next check.
		final int x = name.equals("Bob") ? 0 : 1;
		assertEquals(use, host.exec("useblock " + name + " " + x + " 63 0"));
		assertEquals(attack, host.exec("attack " + name + " " + x + " 63 0"));
		assertEquals(useEntity, host.exec("useentity " + name + " 2 64 2"));
		final var player = host.player(name);
		Entity zombie = null;
		// The loop keeps the last zombie found, which is the single mob spawned here.
		for (Entity entity : player.level().getAllEntities()) {
			if (entity instanceof Zombie) {
				zombie = entity;
			}
		}
		// The callback is invoked directly; under Fabric's event, FAIL cancels the attack and PASS
		// lets normal handling go on.
		assertEquals(attackEntity, AttackEntityCallback.EVENT.invoker().interact(player, player.level(),
				InteractionHand.MAIN_HAND, zombie, new EntityHitResult(zombie)));
	}
}
