/*
 * Starts a Host on a temporary run directory and drives it with text commands to check that mod
 * data follows the server's stop and start. One test sets a warp, stops, and then uses that warp
 * after a fresh start on the same directory. The other test seeds the config file and every world
 * data file with broken JSON, then runs one start and stop, and requires each file to be left
 * exactly as written.
 */
package com.dradavo.oxycarbide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** The mod loads from its fabric.mod.json entrypoint and ties its data to the server's life. */
class OxycarbideTest {
    @TempDir
    Path run;

    @Test
    void warpsAreSavedAtStopAndReadBackAtTheNextStart() throws Exception {
        Host host = Host.start(run);
        host.exec("join Alice op");
        host.exec("tp Alice 100 64 -20");
        host.exec("as Alice /setwarp market");
        host.stop();
        // The warps file is read only after stop has returned, so the warp's name must be on disk
        // once the server has shut down.
        assertTrue(Files.readString(run.resolve("world/oxycarbide_warps.json")).contains("\"market\""));

        // Starting again on the same directory makes the new Host read the file just written.
        Host restarted = Host.start(run);
        restarted.exec("join Alice op");
        assertEquals(List.of("[Alice] Teleported to warp \"market\"."), restarted.exec("as Alice /warp market"));
        assertEquals(100.0, restarted.player("Alice").getX(), 1e-9);
    }

    @Test
    void filesThatFailToLoadAreNotWrittenOver() throws Exception {
        Files.createDirectories(run.resolve("world"));
        Files.createDirectories(run.resolve("config"));
        List<Path> files = new ArrayList<>(List.of(run.resolve("config/oxycarbide.json")));
        for (String name : List.of("treasury", "sptreasury", "warps", "claims", "homes", "mutes", "accounts", "market",
                "market_pending", "promptmode")) {
            files.add(run.resolve("world/oxycarbide_" + name + ".json"));
        }
        for (Path file : files) {
            // This object is never closed, so parsing fails for every file. The same text is
            // compared afterwards.
            Files.writeString(file, "{\"homeEnabled\": true,");
        }
        Host.start(run).stop();
        for (Path file : files) {
            assertEquals("{\"homeEnabled\": true,", Files.readString(file), file.toString());
        }
    }
}
