/*
 * Sets up client rendering for every registered item that is an ItemSlashBlade. Three mod-bus
 * events each walk the same item register and skip anything that is not a blade. Client setup adds
 * an item property that records the rendering entity, client-extension registration gives each
 * blade a SlashBladeTEISR renderer, and model baking bakes each blade's model through
 * ClientHandler.bakeBlade.
 */
package mod.abbyqaq.bladify.client.handler;

import mod.abbyqaq.bladify.BladifyMod;
import mod.abbyqaq.bladify.init.BladifyItems;

import mods.flammpfeil.slashblade.client.ClientHandler;
import mods.flammpfeil.slashblade.client.renderer.SlashBladeTEISR;
import mods.flammpfeil.slashblade.client.renderer.model.BladeModel;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

@EventBusSubscriber(modid = BladifyMod.MODID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public class BakeBladeRenderHandler {
    @SubscribeEvent
    public static void setModelUser(FMLClientSetupEvent event) {
        // ItemProperties.register runs through enqueueWork so it happens on the main thread, not
        // during parallel mod setup.
        event.enqueueWork(() ->
                BladifyItems.ITEMS.getEntries().forEach(item -> {
                    if (item.get() instanceof ItemSlashBlade itemSlashBlade) {
                        // Records the rendering entity for the blade model.
                        ItemProperties.register(itemSlashBlade, ResourceLocation.parse("slashblade:user"),
                                (stack, level, entity, seed) -> {
                                    // Each time the property is evaluated, it stores the entity
                                    // being rendered (which may be null) into the shared static
                                    // BladeModel.user as a side effect.
                                    BladeModel.user = entity;
                                    // The constant 0 is the property's own value.
                                    return 0;
                                });
                    }
                })
        );
    }

    @SubscribeEvent
    public static void registerClientExtensions(RegisterClientExtensionsEvent event) {
        BladifyItems.ITEMS.getEntries().forEach(blade -> {
            if (blade.get() instanceof ItemSlashBlade) {
                event.registerItem(new IClientItemExtensions() {
                    // Each blade gets its own renderer, built once when its extension is
                    // registered, from the client's block entity render dispatcher and entity
                    // models.
                    private final SlashBladeTEISR renderer = new SlashBladeTEISR(Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels());

                    @Override
                    public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                        return renderer;
                    }
                }, blade.get());
            }
        });
    }


    @SubscribeEvent
    public static void baked(ModelEvent.ModifyBakingResult event) {
        BladifyItems.ITEMS.getEntries().forEach(item -> {
            if (item.get() instanceof ItemSlashBlade itemSlashBlade) {
                // Hands the event to the slash blade client code so it can bake this blade's
                // model.
                ClientHandler.bakeBlade(itemSlashBlade, event);
            }
        });
    }
}
