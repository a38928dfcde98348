// Stand-in for Minecraft (stubs/): written from the mod's calls, plain but working; not the real game.
package net.minecraft.client;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

/** The one stand-in client that every player joining with the mod plays on. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    private Consumer<String> output = line -> { };
    private String playerName = "";

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Where the client shows what it does, and whose client it is acting as. */
    public void attach(Consumer<String> output, String playerName) {
        this.output = output;
        this.playerName = playerName;
    }

    /** Runs the task on the client thread; the stand-in client has only the one thread. */
    public void execute(Runnable task) {
        task.run();
    }

    public CompletableFuture<Void> reloadResourcePacks() {
        output.accept("[" + playerName + " client] resource packs reloaded");
        return CompletableFuture.completedFuture(null);
    }
}
