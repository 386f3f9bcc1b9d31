// Stand-in for SlashBlade's SlashBladeDefinition: a named blade of the slashblade:named_blades data pack registry.
package mods.flammpfeil.slashblade.registry.slashblade;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import mods.flammpfeil.slashblade.capability.slashblade.BladeStateAccess;
import mods.flammpfeil.slashblade.capability.slashblade.BladeStateData;
import mods.flammpfeil.slashblade.capability.slashblade.SlashBladeDataComponents;
import mods.flammpfeil.slashblade.event.SlashBladeRegistryEvent;
import mods.flammpfeil.slashblade.item.SwordType;
import net.minecraft.Util;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.neoforge.common.NeoForge;

public final class SlashBladeDefinition {
    public static final ResourceKey<Registry<SlashBladeDefinition>> REGISTRY_KEY =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("slashblade", "named_blades"));
    public static final ResourceLocation DEFAULT_ITEM = ResourceLocation.fromNamespaceAndPath("slashblade", "slashblade");
    public static final ResourceLocation DEFAULT_GROUP = ResourceLocation.fromNamespaceAndPath("slashblade", "slashblade");
    public static final Codec<SlashBladeDefinition> CODEC = RecordCodecBuilder.create(i -> i.group(
            ResourceLocation.CODEC.fieldOf("name").forGetter(SlashBladeDefinition::getName),
            ResourceLocation.CODEC.optionalFieldOf("item", DEFAULT_ITEM).forGetter(SlashBladeDefinition::getItemName),
            RenderDefinition.CODEC.optionalFieldOf("render", RenderDefinition.DEFAULT).forGetter(SlashBladeDefinition::getRenderDefinition),
            PropertiesDefinition.CODEC.optionalFieldOf("properties", PropertiesDefinition.DEFAULT).forGetter(SlashBladeDefinition::getStateDefinition),
            EnchantmentDefinition.CODEC.listOf().optionalFieldOf("enchantments", List.of()).forGetter(SlashBladeDefinition::getEnchantments),
            ResourceLocation.CODEC.optionalFieldOf("creative_group", DEFAULT_GROUP).forGetter(SlashBladeDefinition::getCreativeGroup)
    ).apply(i, SlashBladeDefinition::new));

    private final ResourceLocation name;
    private final ResourceLocation item;
    private final RenderDefinition render;
    private final PropertiesDefinition properties;
    private final List<EnchantmentDefinition> enchantments;
    private final ResourceLocation creativeGroup;

    public SlashBladeDefinition(ResourceLocation name, ResourceLocation item, RenderDefinition render, PropertiesDefinition properties,
            List<EnchantmentDefinition> enchantments, ResourceLocation creativeGroup) {
        this.name = name;
        this.item = item;
        this.render = render;
        this.properties = properties;
        this.enchantments = List.copyOf(enchantments);
        this.creativeGroup = creativeGroup;
    }

    public ResourceLocation getName() { return name; }

    public ResourceLocation getItemName() { return item; }

    public RenderDefinition getRenderDefinition() { return render; }

    public PropertiesDefinition getStateDefinition() { return properties; }

    public List<EnchantmentDefinition> getEnchantments() { return enchantments; }

    public ResourceLocation getCreativeGroup() { return creativeGroup; }

    public String getTranslationKey() { return Util.makeDescriptionId("item", name); }

    /** A new blade of {@code item} made after this definition; EMPTY when the definition names another item. */
    public ItemStack getBlade(Item item, HolderLookup.Provider registries) {
        if (item == null || !this.item.equals(BuiltInRegistries.ITEM.getKey(item))) return ItemStack.EMPTY;
        ItemStack stack = new ItemStack(item);
        BladeStateData base = BladeStateAccess.getDataOrDefault(stack);
        List<SwordType> types = properties.swordTypes();
        stack.set(SlashBladeDataComponents.BLADE_STATE_DATA, new BladeStateData(getTranslationKey(), properties.baseAttackModifier(),
                base.proudSoul(), base.killCount(), base.refine(), types.contains(SwordType.BROKEN), types.contains(SwordType.SEALED),
                properties.slashArt(), types.contains(SwordType.BEWITCHED), properties.destructable(), base.comboRoot(),
                render.carryType(), render.summonSwordColor(), base.effectColorInverse(), base.adjust(),
                render.texture().or(base::texture), render.model().or(base::model), properties.specialEffects()));
        stack.set(DataComponents.MAX_DAMAGE, properties.maxDamage());
        HolderLookup.RegistryLookup<Enchantment> lookup = registries.lookupOrThrow(Registries.ENCHANTMENT);
        ItemEnchantments.Mutable enchants = new ItemEnchantments.Mutable(stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY));
        for (EnchantmentDefinition e : enchantments)
            lookup.get(ResourceKey.create(Registries.ENCHANTMENT, e.enchantmentId())).ifPresent(h -> enchants.set(h, e.enchantmentLevel()));
        stack.set(DataComponents.ENCHANTMENTS, enchants.toImmutable());
        NeoForge.EVENT_BUS.post(new SlashBladeRegistryEvent.Post(this, stack));
        return stack;
    }
}
