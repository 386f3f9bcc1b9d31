// Stand-in for SlashBlade's mod set-up (host side): registers SlashBlade's content (components, arts, effects, item, creative tab).
package mods.flammpfeil.slashblade;

import mods.flammpfeil.slashblade.capability.slashblade.BladeStateData;
import mods.flammpfeil.slashblade.capability.slashblade.SlashBladeDataComponents;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.item.ItemTierSlashBlade;
import mods.flammpfeil.slashblade.registry.SlashArtsRegistry;
import mods.flammpfeil.slashblade.registry.SpecialEffectsRegistry;
import mods.flammpfeil.slashblade.registry.slashblade.SlashBladeDefinition;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class SlashBladeStandIn {
    public static final String MODID = "slashblade";
    private static Item slashblade;

    private SlashBladeStandIn() {
    }

    public static ResourceLocation prefix(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }

    /** Registers SlashBlade's built-in content; the host calls it once at boot, before mods load. Later calls do nothing. */
    public static synchronized void bootstrap() {
        if (slashblade != null) return;
        SlashBladeDataComponents.bootstrap();
        SlashArtsRegistry.bootstrap();
        SpecialEffectsRegistry.bootstrap();
        slashblade = Registry.register(BuiltInRegistries.ITEM, prefix("slashblade"), new ItemSlashBlade(new ItemTierSlashBlade(40, 4.0F), 4, 0.0F,
                new Item.Properties().component(SlashBladeDataComponents.BLADE_STATE_DATA, BladeStateData.DEFAULT)));
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, prefix("slashblade"), CreativeModeTab.builder()
                .title(Component.translatable("itemGroup.slashblade"))
                .displayItems((params, output) -> params.holders().lookup(SlashBladeDefinition.REGISTRY_KEY).ifPresent(lookup ->
                        lookup.listElements().map(Holder.Reference::value).forEach(definition -> {
                            ItemStack blade = definition.getBlade(BuiltInRegistries.ITEM.get(definition.getItemName()), params.holders());
                            if (!blade.isEmpty()) output.accept(blade);
                        })))
                .build());
    }
}
