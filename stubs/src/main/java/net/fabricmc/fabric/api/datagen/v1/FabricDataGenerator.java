// Stand-in for Fabric (stubs/): written from the mod's calls, plain but working; not the real Fabric.
package net.fabricmc.fabric.api.datagen.v1;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Collects data providers from the datagen entrypoints, then runs them into the output folder. */
public final class FabricDataGenerator {
    private final Path output;
    private final List<Function<Path, Integer>> providers = new ArrayList<>();

    public FabricDataGenerator(Path output) {
        this.output = output;
    }

    /** A provider writes into the output folder and tells how many files it wrote. */
    public void addProvider(Function<Path, Integer> provider) {
        providers.add(provider);
    }

    public int providerCount() {
        return providers.size();
    }

    /** Runs every provider; returns the number of files written. */
    public int run() {
        int files = 0;
        for (Function<Path, Integer> provider : providers) {
            files += provider.apply(output);
        }
        return files;
    }
}
