// Stand-in for SlashBlade's ClientHandler: bakes the blade model of a SlashBlade item into the model baking result.
package mods.flammpfeil.slashblade.client;

import mods.flammpfeil.slashblade.capability.slashblade.BladeStateData;
import mods.flammpfeil.slashblade.capability.slashblade.SlashBladeDataComponents;
import mods.flammpfeil.slashblade.client.renderer.model.BladeModel;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.neoforge.client.event.ModelEvent;

public final class ClientHandler {
    private ClientHandler() {
    }

    /** Puts a BladeModel (from the item's default blade state model) under the item's inventory model id. */
    public static void bakeBlade(ItemSlashBlade blade, ModelEvent.ModifyBakingResult event) {
        Object state = blade.components().get(SlashBladeDataComponents.BLADE_STATE_DATA);
        BladeStateData data = state instanceof BladeStateData d ? d : BladeStateData.DEFAULT;
        event.getModels().put(ModelResourceLocation.inventory(BuiltInRegistries.ITEM.getKey(blade)),
                new BladeModel(data.model().orElse(BladeModel.DEFAULT_MODEL)));
    }
}
