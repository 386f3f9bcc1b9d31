// Stand-in for Minecraft's ItemProperties: the item model property functions registered per item.
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ClampedItemPropertyFunction>> PROPERTIES = new HashMap<>();

    private ItemProperties() {
    }

    public static ClampedItemPropertyFunction register(Item item, ResourceLocation name, ClampedItemPropertyFunction function) {
        PROPERTIES.computeIfAbsent(item, i -> new LinkedHashMap<>()).put(name, function);
        return function;
    }

    public static ClampedItemPropertyFunction getProperty(ItemStack stack, ResourceLocation name) {
        return PROPERTIES.getOrDefault(stack.getItem(), Map.of()).get(name);
    }

    /** Evaluates every property of the stack's item, as resolving its model overrides does; returns the values. */
    public static Map<ResourceLocation, Float> callAll(ItemStack stack, Level level, LivingEntity entity, int seed) {
        Map<ResourceLocation, Float> values = new LinkedHashMap<>();
        PROPERTIES.getOrDefault(stack.getItem(), Map.of()).forEach((name, f) -> values.put(name, f.call(stack, level, entity, seed)));
        return values;
    }
}
