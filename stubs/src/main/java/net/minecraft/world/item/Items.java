// Stand-in for Minecraft (stubs/): written from the mod's calls, plain but working; not the real game.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** The items of the stand-in world. */
public final class Items {
    public static final Item AIR = register("air", "Air", 64);
    public static final Item STONE = register("stone", "Stone", 64);
    public static final Item DIRT = register("dirt", "Dirt", 64);
    public static final Item GRASS_BLOCK = register("grass_block", "Grass Block", 64);
    public static final Item COBBLESTONE = register("cobblestone", "Cobblestone", 64);
    public static final Item OAK_LOG = register("oak_log", "Oak Log", 64);
    public static final Item BARRIER = register("barrier", "Barrier", 64);
    public static final Item DIAMOND = register("diamond", "Diamond", 64);
    public static final Item EMERALD = register("emerald", "Emerald", 64);
    public static final Item GOLD_INGOT = register("gold_ingot", "Gold Ingot", 64);
    public static final Item IRON_INGOT = register("iron_ingot", "Iron Ingot", 64);
    public static final Item PAPER = register("paper", "Paper", 64);
    public static final Item BREAD = register("bread", "Bread", 64);
    public static final Item APPLE = register("apple", "Apple", 64);
    public static final Item ROTTEN_FLESH = register("rotten_flesh", "Rotten Flesh", 64);
    public static final Item ENDER_PEARL = register("ender_pearl", "Ender Pearl", 16);
    public static final Item CARVED_PUMPKIN = register("carved_pumpkin", "Carved Pumpkin", 64);
    public static final Item DIAMOND_HELMET = register("diamond_helmet", "Diamond Helmet", 1);
    public static final Item DIAMOND_SWORD = register("diamond_sword", "Diamond Sword", 1);

    private Items() {
    }

    /**
     * Each item here has a fixed English name, while the game's items take their names from
     * translation keys. Only these nineteen items are registered, far fewer than the game has.
     */
    private static Item register(String path, String name, int maxStackSize) {
        return BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(path), new Item(name, maxStackSize));
    }
}
