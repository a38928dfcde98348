/*
 * Tests chat muting through a Host in a temp directory. The cases are the default mute length,
 * timed mutes given in ticks that are reported rounded up to whole seconds, and a permanent mute
 * that a second Host on the same directory still enforces. It also checks that the mute switch
 * stops enforcement and blocks /unmute.
 */
package com.dradavo.oxycarbide.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dradavo.oxycarbide.config.OxycarbideConfig;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class MuteCommandsTest {
	@TempDir
	Path run;

	@Test
	void aMutedPlayersChatIsBlockedUntilUnmute() {
		Host host = Host.start(run);
		host.exec("join Alice op");
		host.exec("join Bob");
		// The default length is muteTimer: 1200 ticks.
		assertEquals(List.of("[Alice] Muted Bob for 60 second(s).", "[Bob] You have been muted for 60 second(s)."),
				host.exec("as Alice /mute Bob"));
		// A muted message is not broadcast; only the sender sees the remaining time.
		assertEquals(List.of("[Bob] You are muted for another 60 second(s)."), host.exec("chat Bob hi"));
		assertEquals(List.of("[Alice] <Alice> hello", "[Bob] <Alice> hello"), host.exec("chat Alice hello"));
		assertEquals(List.of("[Alice] Unmuted Bob.", "[Bob] Your mute has been lifted."), host.exec("as Alice /unmute Bob"));
		assertEquals(List.of("[Alice] <Bob> hi", "[Bob] <Bob> hi"), host.exec("chat Bob hi"));
		assertEquals(List.of("[Alice] Bob is not muted."), host.exec("as Alice /unmute Bob"));
		// A non-op cannot see /mute at all.
		assertEquals(List.of("[Bob] Unknown or incomplete command"), host.exec("as Bob /mute Alice"));
		assertEquals(List.of("[Alice] Player Carol is not online."), host.exec("as Alice /mute Carol"));
	}

	@Test
	void timedMutesRoundUpAndRunOut() {
		Host host = Host.start(run);
		host.exec("join Bob");
		assertEquals(List.of("[console] Muted Bob for 2 second(s).", "[Bob] You have been muted for 2 second(s)."),
				host.exec("/mute Bob 39"));
		assertEquals(List.of("[Bob] You are muted for another 2 second(s)."), host.exec("chat Bob a"));
		// The length argument has a lower bound of 1, so 0 fails in the parser before any mute is
		// applied.
		assertEquals(List.of("[console] Integer must not be less than 1, found 0"), host.exec("/mute Bob 0"));
		assertEquals(List.of("[console] Muted Bob for 1 second(s).", "[Bob] You have been muted for 1 second(s)."),
				host.exec("/mute Bob 1"));
		// One tick is 50 ms of wall time.
		host.exec("tick 3 30");
		// Only Bob is online, so the chat line has one recipient.
		assertEquals(List.of("[Bob] <Bob> b"), host.exec("chat Bob b"));
	}

	@Test
	void permanentMutesAreSavedAtOnceAndTheSwitchLiftsThem() {
		Host host = Host.start(run);
		host.exec("join Bob");
		assertEquals(List.of("[console] Permanently muted Bob.", "[Bob] You have been permanently muted."),
				host.exec("/mute Bob permanent"));

		// No stop before the next start.
		Host restarted = Host.start(run);
		// The second host on the same directory finds the permanent mute written when it was
		// applied.
		restarted.exec("join Bob");
		assertEquals(List.of("[Bob] You are permanently muted and cannot send chat messages."), restarted.exec("chat Bob c"));
		// Turning muting off lets chat through without lifting the stored mute, and /unmute is
		// refused rather than run.
		OxycarbideConfig.get().setMuteEnabled(false);
		assertEquals(List.of("[Bob] <Bob> d"), restarted.exec("chat Bob d"));
		assertEquals(List.of("[console] Muting is disabled."), restarted.exec("/unmute Bob"));
	}
}
