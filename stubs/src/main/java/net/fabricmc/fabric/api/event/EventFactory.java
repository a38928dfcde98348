// Stand-in for Fabric (stubs/): written from the mod's calls, plain but working; not the real Fabric.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.function.Function;

public final class EventFactory {
    private EventFactory() {
    }

    /** The invoker is built once over the live listener list, so later registrations reach it. */
    public static <T> Event<T> createArrayBacked(Function<List<T>, T> invokerFactory) {
        return new Event<>(invokerFactory);
    }
}
