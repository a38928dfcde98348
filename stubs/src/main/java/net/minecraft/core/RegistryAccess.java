// Stand-in for Minecraft (stubs/): written from the mod's calls, plain but working; not the real game.
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;

import net.minecraft.resources.RegistryOps;

/** Access to the registries; here only the serialization context built on them. */
public class RegistryAccess {
    public <T> RegistryOps<T> createSerializationContext(DynamicOps<T> ops) {
        return new RegistryOps<>(ops);
    }
}
