// Stand-in for SlashBlade's PropertiesDefinition: the "properties" part of a named blade (attack, durability, arts, types, effects).
package mods.flammpfeil.slashblade.registry.slashblade;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import mods.flammpfeil.slashblade.item.SwordType;
import net.minecraft.resources.ResourceLocation;

public record PropertiesDefinition(float baseAttackModifier, int maxDamage, boolean destructable, ResourceLocation slashArt,
        List<SwordType> swordTypes, List<ResourceLocation> specialEffects) {
    public static final PropertiesDefinition DEFAULT = new PropertiesDefinition(4.0F, 40, false,
            ResourceLocation.fromNamespaceAndPath("slashblade", "judgement_cut"), List.of(), List.of());
    public static final Codec<PropertiesDefinition> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.FLOAT.optionalFieldOf("attack_base", DEFAULT.baseAttackModifier).forGetter(PropertiesDefinition::baseAttackModifier),
            Codec.INT.optionalFieldOf("max_damage", DEFAULT.maxDamage).forGetter(PropertiesDefinition::maxDamage),
            Codec.BOOL.optionalFieldOf("destructable", false).forGetter(PropertiesDefinition::destructable),
            ResourceLocation.CODEC.optionalFieldOf("slash_art", DEFAULT.slashArt).forGetter(PropertiesDefinition::slashArt),
            SwordType.CODEC.listOf().optionalFieldOf("sword_type", List.of()).forGetter(PropertiesDefinition::swordTypes),
            ResourceLocation.CODEC.listOf().optionalFieldOf("special_effects", List.of()).forGetter(PropertiesDefinition::specialEffects)
    ).apply(i, PropertiesDefinition::new));

    public PropertiesDefinition {
        swordTypes = List.copyOf(swordTypes);
        specialEffects = List.copyOf(specialEffects);
    }

    public float getBaseAttackModifier() { return baseAttackModifier; }

    public int getMaxDamage() { return maxDamage; }
}
