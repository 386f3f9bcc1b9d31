// Stand-in for SlashBlade's BladeStateData: the blade state item component (name, attack, progress, look, arts).
package mods.flammpfeil.slashblade.capability.slashblade;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import mods.flammpfeil.slashblade.client.renderer.CarryType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public record BladeStateData(String translationKey, float baseAttackModifier, int proudSoul, int killCount, int refine,
        boolean broken, boolean sealed, ResourceLocation slashArtsKey, boolean defaultBewitched, boolean destructable,
        ResourceLocation comboRoot, CarryType carryType, int effectColor, boolean effectColorInverse, Vec3 adjust,
        Optional<ResourceLocation> texture, Optional<ResourceLocation> model, List<ResourceLocation> specialEffects) {

    public static final BladeStateData DEFAULT = new BladeStateData("", 4.0F, 0, 0, 0, false, false,
            ResourceLocation.fromNamespaceAndPath("slashblade", "judgement_cut"), false, false,
            ResourceLocation.fromNamespaceAndPath("slashblade", "standby"), CarryType.DEFAULT, 0x3333FF, false, Vec3.ZERO,
            Optional.empty(), Optional.empty(), List.of());

    // 18 fields > 16: colour and look are nested as pairs inside the same JSON object.
    private static final MapCodec<Pair<Integer, Boolean>> COLOR = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.INT.optionalFieldOf("effect_color", DEFAULT.effectColor).forGetter(Pair::getFirst),
            Codec.BOOL.optionalFieldOf("effect_color_inverse", false).forGetter(Pair::getSecond)).apply(i, Pair::of));
    private static final MapCodec<Pair<Optional<ResourceLocation>, Optional<ResourceLocation>>> LOOK = RecordCodecBuilder.mapCodec(i -> i.group(
            ResourceLocation.CODEC.optionalFieldOf("texture").forGetter(Pair::getFirst),
            ResourceLocation.CODEC.optionalFieldOf("model").forGetter(Pair::getSecond)).apply(i, Pair::of));

    public static final Codec<BladeStateData> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.optionalFieldOf("translation_key", "").forGetter(BladeStateData::translationKey),
            Codec.FLOAT.optionalFieldOf("base_attack", DEFAULT.baseAttackModifier).forGetter(BladeStateData::baseAttackModifier),
            Codec.INT.optionalFieldOf("proud_soul", 0).forGetter(BladeStateData::proudSoul),
            Codec.INT.optionalFieldOf("kill_count", 0).forGetter(BladeStateData::killCount),
            Codec.INT.optionalFieldOf("refine", 0).forGetter(BladeStateData::refine),
            Codec.BOOL.optionalFieldOf("broken", false).forGetter(BladeStateData::broken),
            Codec.BOOL.optionalFieldOf("sealed", false).forGetter(BladeStateData::sealed),
            ResourceLocation.CODEC.optionalFieldOf("slash_arts", DEFAULT.slashArtsKey).forGetter(BladeStateData::slashArtsKey),
            Codec.BOOL.optionalFieldOf("bewitched", false).forGetter(BladeStateData::defaultBewitched),
            Codec.BOOL.optionalFieldOf("destructable", false).forGetter(BladeStateData::destructable),
            ResourceLocation.CODEC.optionalFieldOf("combo_root", DEFAULT.comboRoot).forGetter(BladeStateData::comboRoot),
            CarryType.CODEC.optionalFieldOf("carry_type", DEFAULT.carryType).forGetter(BladeStateData::carryType),
            COLOR.forGetter(d -> Pair.of(d.effectColor, d.effectColorInverse)),
            Vec3.CODEC.optionalFieldOf("adjust", Vec3.ZERO).forGetter(BladeStateData::adjust),
            LOOK.forGetter(d -> Pair.of(d.texture, d.model)),
            ResourceLocation.CODEC.listOf().optionalFieldOf("special_effects", List.of()).forGetter(BladeStateData::specialEffects)
    ).apply(i, (key, base, soul, kills, refine, broken, sealed, arts, bewitched, destructable, combo, carry, color, adjust, look, effects) ->
            new BladeStateData(key, base, soul, kills, refine, broken, sealed, arts, bewitched, destructable, combo, carry,
                    color.getFirst(), color.getSecond(), adjust, look.getFirst(), look.getSecond(), List.copyOf(effects))));
}
