/*
 * Tests chat nicknames through a Host in a temp directory. Nicknames are set by a player for
 * themselves or by an op for another player. Each nickname replaces the name in chat and is
 * checked against a 1 to 32 character limit. A second Host on the same directory still shows it,
 * and the config switch hides it without deleting it.
 */
package com.dradavo.oxycarbide.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dradavo.oxycarbide.config.OxycarbideConfig;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class NicknameCommandTest {
	@TempDir
	Path run;

	@Test
	void nicknamesShowInChatAndSurviveARestart() {
		Host host = Host.start(run);
		host.exec("join Alice op");
		host.exec("join Bob");
		// Quoting lets the nickname contain a space.
		assertEquals(List.of("[Bob] Your chat nickname is now \"Bobby Tables\"."), host.exec("as Bob /nickname \"Bobby Tables\""));
		assertEquals(List.of("[Alice] <Bobby Tables> hi", "[Bob] <Bobby Tables> hi"), host.exec("chat Bob hi"));
		// The op form names the target after the nickname, and both the op and the target are
		// told.
		assertEquals(List.of("[Alice] Set the nickname of Bob to \"小明\".", "[Bob] Your nickname has been set to \"小明\"."),
				host.exec("as Alice /nickname \"小明\" Bob"));
		assertEquals(List.of("[Alice] <小明> hello", "[Bob] <小明> hello"), host.exec("chat Bob hello"));

		// Saved at once: the server is not stopped before it starts again.
		Host restarted = Host.start(run);
		restarted.exec("join Bob");
		// The nickname was written when set, so the restarted host shows it without a stop in
		// between.
		assertEquals(List.of("[Bob] <小明> back"), restarted.exec("chat Bob back"));
	}

	@Test
	void lengthAdminFormAndSwitchAreChecked() {
		Host host = Host.start(run);
		host.exec("join Alice op");
		host.exec("join Bob");
		// The limit is inclusive: the empty string and 33 characters are refused, 32 is accepted.
		String invalid = "[Bob] The nickname must be between 1 and 32 characters.";
		assertEquals(List.of(invalid), host.exec("as Bob /nickname \"\""));
		assertEquals(List.of(invalid), host.exec("as Bob /nickname " + "a".repeat(33)));
		assertEquals(List.of("[Bob] Your chat nickname is now \"" + "a".repeat(32) + "\"."), host.exec("as Bob /nickname " + "a".repeat(32)));
		// For a non-op the two-argument form is a parse error, not a permission message.
		assertEquals(List.of("[Bob] Incorrect argument for command"), host.exec("as Bob /nickname Boss Alice"));
		assertEquals(List.of("[Alice] Player Carol could not be found."), host.exec("as Alice /nickname Boss Carol"));
		// The console has no nickname of its own to set, so the one-argument form needs a player.
		assertEquals(List.of("[console] Only a player can use this command."), host.exec("/nickname Boss"));

		// Switched off, the stored nickname stays but chat shows the real name again.
		OxycarbideConfig.get().setNicknameEnabled(false);
		assertEquals(List.of("[Alice] <Bob> hi", "[Bob] <Bob> hi"), host.exec("chat Bob hi"));
		assertEquals(List.of("[Bob] Nicknames are disabled."), host.exec("as Bob /nickname Bo"));
		OxycarbideConfig.get().setNicknameEnabled(true);
		// The 32-character nickname stored before the switch was turned off shows again once it is
		// back on.
		assertEquals(List.of("[Alice] <" + "a".repeat(32) + "> hi", "[Bob] <" + "a".repeat(32) + "> hi"), host.exec("chat Bob hi"));
	}
}
