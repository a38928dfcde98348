// Stand-in for Minecraft (stubs/): written from the mod's calls, plain but working; not the real game.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapLike;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** Encodes a stack as {id, count, custom_name?}; an unknown id fails to decode. */
final class ItemStackCodec implements Codec<ItemStack> {
    /**
     * Writes only the id, the count and the custom name as plain text, dropping other components.
     */
    @Override
    public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
        if (stack.isEmpty()) {
            return DataResult.error(() -> "Empty stack cannot be encoded");
        }
        Map<T, T> map = new LinkedHashMap<>();
        map.put(ops.createString("id"), ops.createString(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()));
        map.put(ops.createString("count"), ops.createInt(stack.getCount()));
        Component name = stack.get(DataComponents.CUSTOM_NAME);
        if (name != null) {
            map.put(ops.createString("custom_name"), ops.createString(name.getString()));
        }
        return DataResult.success(ops.createMap(map));
    }

    @Override
    public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
        return ops.getMap(input).flatMap(map -> {
            T id = map.get("id");
            T count = map.get("count");
            // The game lets count default to 1 when absent, but here a missing count fails, and
            // counts go unchecked.
            if (id == null || count == null) {
                return DataResult.error(() -> "Missing id or count");
            }
            Identifier key = Identifier.tryParse(ops.getStringValue(id).result().orElse(""));
            if (key == null || !BuiltInRegistries.ITEM.containsKey(key)) {
                return DataResult.error(() -> "Unknown item " + key);
            }
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(key), ops.getNumberValue(count).result().orElse(1).intValue());
            T name = map.get("custom_name");
            if (name != null) {
                stack.set(DataComponents.CUSTOM_NAME, Component.literal(ops.getStringValue(name).result().orElse("")));
            }
            return DataResult.success(stack);
        });
    }
}
