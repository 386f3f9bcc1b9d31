/*
 * Holds the properties a data pack can set for a blade beyond its SlashBladeDefinition, plus file
 * details that are filled in later. CODEC decodes eleven optional fields, each with a default. It
 * builds the record through ofSection, which leaves the five file fields empty or false.
 * withFileInfo then makes a copy with those five fields set. The ItemStack is copied when it goes
 * into the record and again when it is read out, so no caller shares the stored instance.
 */
package mod.abbyqaq.bladify.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import mods.flammpfeil.slashblade.client.renderer.CarryType;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * 除了 {@code SlashBladeDefinition} 之外，一把刀额外携带的信息。
 */
public record BladifyBladeExtra(
        ItemStack itemStack,
        Vec3 offset,
        Vec3 scale,
        Vec3 rotation,
        boolean inCreativeTab,
        boolean unbreakable,
        // 拔刀命中的实体是否触发原物品的攻击效果（原物品的 hurtEnemy）
        // 仅当全局配置 hurt_enemy 未关时才生效。
        boolean hurtEnemy,
        boolean useTranslationKey,
        int proudSoul,
        int killCount,
        int refine,
        // 文件信息，由 withFileInfo 填充，编解码器不读写
        Optional<ResourceLocation> model,
        Optional<ResourceLocation> texture,
        Optional<CarryType> carryType,
        boolean propertiesPresent,
        boolean destructable
) {
    /** {@code scale} 缺省为 {@code (1,1,1)}。 */
    public static final Vec3 DEFAULT_SCALE = new Vec3(1, 1, 1);

    /**
     * An empty object decodes to an empty stack, zero offset and rotation, a scale of (1,1,1),
     * hurt_enemy set to true, the other flags false, and all three counters 0. Only these eleven
     * fields are written when encoding, so model, texture, carry type and the two flags are lost
     * in a round trip.
     */
    public static final Codec<BladifyBladeExtra> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                            ItemStack.CODEC.optionalFieldOf("itemstack", ItemStack.EMPTY).forGetter(BladifyBladeExtra::itemStack),
                            Vec3.CODEC.optionalFieldOf("offset", Vec3.ZERO).forGetter(BladifyBladeExtra::offset),
                            Vec3.CODEC.optionalFieldOf("scale", DEFAULT_SCALE).forGetter(BladifyBladeExtra::scale),
                            Vec3.CODEC.optionalFieldOf("rotation", Vec3.ZERO).forGetter(BladifyBladeExtra::rotation),
                            Codec.BOOL.optionalFieldOf("in_creative_tab", false).forGetter(BladifyBladeExtra::inCreativeTab),
                            Codec.BOOL.optionalFieldOf("unbreakable", false).forGetter(BladifyBladeExtra::unbreakable),
                            Codec.BOOL.optionalFieldOf("hurt_enemy", true).forGetter(BladifyBladeExtra::hurtEnemy),
                            Codec.BOOL.optionalFieldOf("use_translation_key", false).forGetter(BladifyBladeExtra::useTranslationKey),
                            Codec.INT.optionalFieldOf("proud_soul", 0).forGetter(BladifyBladeExtra::proudSoul),
                            Codec.INT.optionalFieldOf("kill_count", 0).forGetter(BladifyBladeExtra::killCount),
                            Codec.INT.optionalFieldOf("refine", 0).forGetter(BladifyBladeExtra::refine)
                    )
                    .apply(instance, BladifyBladeExtra::ofSection)
    );

    /**
     * Every construction path, including the codec and withFileInfo, goes through this copy.
     */
    public BladifyBladeExtra {
        itemStack = itemStack.copy();
    }

    /** 编解码器解出的部分；文件信息留空，由 {@link #withFileInfo} 填充。 */
    private static BladifyBladeExtra ofSection(
            final ItemStack itemStack,
            final Vec3 offset,
            final Vec3 scale,
            final Vec3 rotation,
            final boolean inCreativeTab,
            final boolean unbreakable,
            final boolean hurtEnemy,
            final boolean useTranslationKey,
            final int proudSoul,
            final int killCount,
            final int refine
    ) {
        // Both propertiesPresent and destructable start as false until withFileInfo sets them.
        return new BladifyBladeExtra(itemStack, offset, scale, rotation, inCreativeTab, unbreakable, hurtEnemy, useTranslationKey, proudSoul, killCount,
                refine, Optional.empty(), Optional.empty(), Optional.empty(), false, false);
    }

    /**
     * 补上模型、贴图、携带方式等文件信息，其余字段照旧。
     */
    public BladifyBladeExtra withFileInfo(
            @Nullable final ResourceLocation model,
            @Nullable final ResourceLocation texture,
            @Nullable final CarryType carryType,
            final boolean propertiesPresent,
            final boolean destructable
    ) {
        // A null argument becomes an empty Optional, so passing null clears that piece of file
        // info. The stack taken from the field is copied again by the canonical constructor.
        return new BladifyBladeExtra(itemStack, offset, scale, rotation, inCreativeTab, unbreakable, hurtEnemy, useTranslationKey, proudSoul, killCount,
                refine, Optional.ofNullable(model), Optional.ofNullable(texture), Optional.ofNullable(carryType), propertiesPresent, destructable);
    }

    /** {@code ItemStack} 是可变的，返回一份副本。 */
    @Override
    public ItemStack itemStack() {
        return itemStack.copy();
    }
}
