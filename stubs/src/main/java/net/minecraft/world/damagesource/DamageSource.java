// Stand-in for Minecraft (stubs/): written from the mod's calls, plain but working; not the real game.
package net.minecraft.world.damagesource;

public record DamageSource(String msgId) {
}
