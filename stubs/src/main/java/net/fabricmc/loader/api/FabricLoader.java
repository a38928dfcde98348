// Stand-in for Fabric (stubs/): written from the mod's calls, plain but working; not the real Fabric.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return Holder.INSTANCE;
    }

    Path getConfigDir();

    /** The stand-in loader: its config folder is set by the host before the mod starts. */
    final class Holder implements FabricLoader {
        public static final Holder INSTANCE = new Holder();
        private Path configDir = Path.of("config");

        @Override
        public Path getConfigDir() {
            return configDir;
        }

        public void setConfigDir(Path configDir) {
            this.configDir = configDir;
        }
    }
}
