// Stand-in for SlashBlade's RenderDefinition: the "render" part of a named blade (model, texture, colour, carry type).
package mods.flammpfeil.slashblade.registry.slashblade;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import mods.flammpfeil.slashblade.client.renderer.CarryType;
import net.minecraft.resources.ResourceLocation;

public record RenderDefinition(Optional<ResourceLocation> model, Optional<ResourceLocation> texture, int summonSwordColor, CarryType carryType) {
    public static final RenderDefinition DEFAULT = new RenderDefinition(Optional.empty(), Optional.empty(), 0x3333FF, CarryType.DEFAULT);
    public static final Codec<RenderDefinition> CODEC = RecordCodecBuilder.create(i -> i.group(
            ResourceLocation.CODEC.optionalFieldOf("model").forGetter(RenderDefinition::model),
            ResourceLocation.CODEC.optionalFieldOf("texture").forGetter(RenderDefinition::texture),
            Codec.INT.optionalFieldOf("summon_sword_color", DEFAULT.summonSwordColor).forGetter(RenderDefinition::summonSwordColor),
            CarryType.CODEC.optionalFieldOf("carry_type", CarryType.DEFAULT).forGetter(RenderDefinition::carryType)
    ).apply(i, RenderDefinition::new));
}
