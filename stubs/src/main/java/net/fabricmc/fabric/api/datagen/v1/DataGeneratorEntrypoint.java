// Stand-in for Fabric (stubs/): written from the mod's calls, plain but working; not the real Fabric.
package net.fabricmc.fabric.api.datagen.v1;

public interface DataGeneratorEntrypoint {
    void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator);
}
