// Stand-in for SlashBlade's EnchantmentDefinition: one {"id", "lvl"} entry of a named blade's enchantments.
package mods.flammpfeil.slashblade.registry.slashblade;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;

public record EnchantmentDefinition(ResourceLocation enchantmentId, int enchantmentLevel) {
    public static final Codec<EnchantmentDefinition> CODEC = RecordCodecBuilder.create(i -> i.group(
            ResourceLocation.CODEC.fieldOf("id").forGetter(EnchantmentDefinition::enchantmentId),
            Codec.INT.optionalFieldOf("lvl", 1).forGetter(EnchantmentDefinition::enchantmentLevel)
    ).apply(i, EnchantmentDefinition::new));
}
