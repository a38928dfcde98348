/*
 * Drives the /oxycarbide admin commands, /promptmode and datagen through a Host that is started
 * fresh on a temporary run directory for each test. It checks that config values are echoed as
 * their setters store them and written back to config/oxycarbide.json. It also checks that reload
 * rereads both that file and the per-language text files, and that a player's prompt mode survives
 * a restart.
 */
package com.dradavo.oxycarbide.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dradavo.oxycarbide.config.OxycarbideConfig;
import com.dradavo.oxycarbide.text.Languages;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class ConfigCommandsTest {
	@TempDir
	Path run;
	Host host;

	@BeforeEach
	void start() {
		host = Host.start(run);
	}

	@AfterEach
	void stop() {
		host.stop();
	}

	@Test
	void configShowsAndSetsEverySettingAsTheSetterStoresItAndRewritesTheFile() throws Exception {
		// Each echo shows the value as stored, not as typed: -5 becomes 0, and 25 is lowered to
		// 20.0.
		assertEquals(List.of("[console] homeLimit set to 0"), host.exec("/oxycarbide config homeLimit -5"));
		assertEquals(List.of("[console] smartTpsThreshold set to 20.0"), host.exec("/oxycarbide config smartTpsThreshold 25"));
		// 9999999999 is past the int range and is echoed unchanged.
		assertEquals(List.of("[console] treasuryTransferLimit set to 9999999999"),
				host.exec("/oxycarbide config treasuryTransferLimit 9999999999"));
		// A blank name is not stored; another name is kept in its place.
		assertEquals(List.of("[console] currencyName set to 金币"), host.exec("/oxycarbide config currencyName \" \""));
		assertEquals(List.of("[console] sweepCountdownSeconds set to 10,5"), host.exec("/oxycarbide config sweepCountdownSeconds \"10,5\""));
		assertEquals(List.of("[console] loginEnabled set to true"), host.exec("/oxycarbide config loginEnabled true"));
		// A non-numeric value fails argument parsing and prints the parser's message.
		assertEquals(List.of("[console] Expected double"), host.exec("/oxycarbide config smartTpsThreshold fast"));
		final String file = Files.readString(run.resolve("config/oxycarbide.json"));
		assertTrue(file.contains("\"smartTpsThreshold\": 20.0") && file.contains("\"loginEnabled\": true"), file);
		// Every setter has its key, named after the field.
		for (Method method : OxycarbideConfig.class.getMethods()) {
			if (method.getName().startsWith("set")) {
				// Builds the key from the setter name by lowercasing the fourth character and
				// keeping the rest, so setHomeLimit gives homeLimit.
				final String key = Character.toLowerCase(method.getName().charAt(3)) + method.getName().substring(4);
				assertTrue(host.exec("/oxycarbide config " + key).get(0).startsWith("[console] " + key + " is "), key);
			}
		}
		host.exec("join Bob");
		// The command does not exist at all for a non-operator.
		assertEquals(List.of("[Bob] Unknown or incomplete command"), host.exec("as Bob /oxycarbide config homeLimit"));
	}

	@Test
	void reloadRereadsConfigAndTextFilesAndAsksOnlyModdedClientsToReload() throws Exception {
		// Every text file is written at the first start for each generated language.
		final Path lang = run.resolve("config/oxycarbide/lang");
		try (Stream<Path> files = Files.walk(lang)) {
			// Only names ending in _text.json are counted, so directories and any other files
			// under lang are skipped.
			assertEquals(16 * Languages.GENERATED.size(), files.filter(path -> path.toString().endsWith("_text.json")).count());
		}
		for (String language : Languages.GENERATED)
			assertTrue(Files.exists(lang.resolve(language).resolve("sweep_text.json")), language);
		host.exec("join Alice op");
		host.exec("join Bob nomod");
		final Path sweep = lang.resolve("en/sweep_text.json");
		// The sweep text and the sweep mode (simple to entity) are both changed on disk, so the
		// next sweep shows whether reload picked up both files.
		Files.writeString(sweep, Files.readString(sweep).replace("Cleared %s dropped item(s) (and", "Swept up %s item(s) (and"));
		final Path config = run.resolve("config/oxycarbide.json");
		Files.writeString(config, Files.readString(config).replace("\"simple\"", "\"entity\""));
		// Only Alice's client is asked; Bob joined with nomod, so the count is 1.
		assertEquals(List.of("[Alice client] resource packs reloaded",
				"[Alice] Reloaded 112 text file(s); asked 1 client(s) to reload their resource packs."), host.exec("as Alice /oxycarbide reload"));
		// Both players get the edited text with the monster-mode wording. The console line uses
		// text that was not edited.
		assertEquals(List.of("[Alice] Swept up 0 item(s) (and 0 monster(s), monster mode)!",
				"[Bob] Swept up 0 item(s) (and 0 monster(s), monster mode)!", "[console] Swept 0 dropped item(s) and 0 monster(s)."),
				host.exec("/sweep"));
		assertEquals(List.of("[Bob] Unknown or incomplete command"), host.exec("as Bob /oxycarbide reload"));
	}

	@Test
	void promptModeActionBarShowsMessagesThereInThePlayersLanguageAcrossARestart() {
		// lang=zh_cn gives Bob a client language, and his messages are picked in that language.
		host.exec("join Bob lang=zh_cn");
		assertEquals(List.of("[Bob actionbar] Messages now show in the action bar."), host.exec("as Bob /promptmode actionbar"));
		// Only the player's message moves to the action bar; the console line is printed as
		// before.
		assertEquals(List.of("[Bob actionbar] 已清除 0 个掉落物！", "[console] Swept 0 dropped item(s) and 0 monster(s)."), host.exec("/sweep"));
		assertEquals(List.of("[console] Only a player can use this command."), host.exec("/promptmode dialog"));
		host.stop();
		// Restarting on the same directory shows that the prompt mode was saved.
		host = Host.start(run);
		host.exec("join Bob lang=zh_cn");
		assertEquals("[Bob actionbar] 已清除 0 个掉落物！", host.exec("/sweep").get(0));
		assertEquals(List.of("[Bob] Messages now show in chat."), host.exec("as Bob /promptmode dialog"));
		assertEquals("[Bob] 已清除 0 个掉落物！", host.exec("/sweep").get(0));
	}

	@Test
	void datagenProducesNothing() {
		// No output directory is created when no provider runs.
		assertEquals(List.of("[datagen] 0 provider(s) ran, 0 file(s) written"), host.exec("datagen"));
		assertFalse(Files.exists(run.resolve("generated")));
	}
}
