// Stand-in for Fabric (stubs/): written from the mod's calls, plain but working; not the real Fabric.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
