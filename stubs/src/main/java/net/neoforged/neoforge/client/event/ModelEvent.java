// Stand-in for NeoForge's ModelEvent: model baking events; ModifyBakingResult lets mods replace baked models.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class ModelEvent extends Event {
    public static class ModifyBakingResult extends ModelEvent implements IModBusEvent {
        /**
         * Starts empty here, unlike NeoForge, whose map holds the baked models it was given.
         */
        private final Map<ModelResourceLocation, BakedModel> models = new LinkedHashMap<>();

        public Map<ModelResourceLocation, BakedModel> getModels() { return models; }
    }
}
