// Stand-in for Minecraft (stubs/): written from the mod's calls, plain but working; not the real game.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class EntityType<T extends Entity> {
    public static final EntityType<Entity> PLAYER = register("player");
    public static final EntityType<Entity> ITEM = register("item");
    public static final EntityType<Entity> ZOMBIE = register("zombie");

    private static EntityType<Entity> register(String path) {
        EntityType<Entity> type = new EntityType<>();
        BuiltInRegistries.ENTITY_TYPE.register(Identifier.withDefaultNamespace(path), type);
        return type;
    }
}
