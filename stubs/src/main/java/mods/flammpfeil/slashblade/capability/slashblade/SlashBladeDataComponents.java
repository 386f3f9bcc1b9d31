// Stand-in for SlashBlade's SlashBladeDataComponents: the blade state data component type.
package mods.flammpfeil.slashblade.capability.slashblade;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class SlashBladeDataComponents {
    public static final DataComponentType<BladeStateData> BLADE_STATE_DATA = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
            ResourceLocation.fromNamespaceAndPath("slashblade", "blade_state"),
            DataComponentType.<BladeStateData>builder().persistent(BladeStateData.CODEC).build());

    private SlashBladeDataComponents() {
    }

    /** Forces the registration above. */
    public static void bootstrap() {
    }
}
