// Stand-in for Minecraft's ItemEnchantments: enchantment holders with levels ({"minecraft:sharpness": 3} in JSON).
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(new Object2IntLinkedOpenHashMap<>());
    /**
     * Levels aren't range-checked by this codec: Minecraft's rejects levels outside 0 to 255,
     * while resolve here clamps levels above 255 and drops zero or less.
     */
    public static final Codec<ItemEnchantments> CODEC = Codec.unboundedMap(ResourceLocation.CODEC, Codec.INT).comapFlatMap(
            ItemEnchantments::resolve, ItemEnchantments::ids);

    private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels;

    private ItemEnchantments(Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels) {
        this.levels = levels;
    }

    private static DataResult<ItemEnchantments> resolve(Map<ResourceLocation, Integer> byId) {
        Mutable out = new Mutable(EMPTY);
        for (Map.Entry<ResourceLocation, Integer> e : byId.entrySet()) {
            var holder = Enchantments.REGISTRY.get(ResourceKey.create(Registries.ENCHANTMENT, e.getKey()));
            if (holder.isEmpty()) return DataResult.error(() -> "Unknown registry key in " + Registries.ENCHANTMENT + ": " + e.getKey());
            out.set(holder.get(), e.getValue());
        }
        return DataResult.success(out.toImmutable());
    }

    private Map<ResourceLocation, Integer> ids() {
        Map<ResourceLocation, Integer> out = new LinkedHashMap<>();
        levels.object2IntEntrySet().forEach(e -> e.getKey().unwrapKey().ifPresent(k -> out.put(k.location(), e.getIntValue())));
        return out;
    }

    public boolean isEmpty() {
        return levels.isEmpty();
    }

    public int getLevel(Holder<Enchantment> enchantment) {
        return levels.getInt(enchantment);
    }

    public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() {
        return levels.object2IntEntrySet();
    }

    public int size() {
        return levels.size();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemEnchantments e && e.levels.equals(levels);
    }

    @Override
    public int hashCode() {
        return levels.hashCode();
    }

    @Override
    public String toString() {
        return "ItemEnchantments" + ids();
    }

    public static final class Mutable {
        private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels;

        public Mutable(ItemEnchantments from) {
            levels = new Object2IntLinkedOpenHashMap<>(from.levels);
        }

        public void set(Holder<Enchantment> enchantment, int level) {
            if (level <= 0) levels.removeInt(enchantment);
            else levels.put(enchantment, Math.min(level, 255));
        }

        public int getLevel(Holder<Enchantment> enchantment) {
            return levels.getInt(enchantment);
        }

        public ItemEnchantments toImmutable() {
            return new ItemEnchantments(new Object2IntLinkedOpenHashMap<>(levels));
        }
    }
}
