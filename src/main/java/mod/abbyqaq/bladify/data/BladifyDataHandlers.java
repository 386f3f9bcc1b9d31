/*
 * Connects Bladify data to NeoForge loading. It adds an external pack source to server-data pack
 * discovery and registers a blade reload listener on every reload. After SlashBlade registers each
 * blade definition, it applies datapack defaults to that blade. onAddPackFinders has no
 * @SubscribeEvent and must be attached to the mod bus by BladifyMod.
 */
package mod.abbyqaq.bladify.data;

import mod.abbyqaq.bladify.BladifyMod;
import mod.abbyqaq.bladify.item.BladeConversion;

import mods.flammpfeil.slashblade.event.SlashBladeRegistryEvent;
import mods.flammpfeil.slashblade.registry.slashblade.SlashBladeDefinition;

import net.minecraft.server.packs.PackType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

/**
 * 数据包相关的事件处理器。
 *
 * <p>做三件事：
 * <ol>
 *   <li>在 {@link AddPackFindersEvent} 上注册 {@link BladifyExternalPacks#repositorySource()}，
 *       把 {@code <gameDir>/bladify_datapacks/} 接进 SERVER_DATA 列表</li>
 *   <li>在 {@link AddReloadListenerEvent} 上注册
 *       {@link BladifyBladeReloadListener}</li>
 *   <li>刀定义注册完成后给刀套用数据包默认值</li>
 * </ol>
 */
@EventBusSubscriber(modid = BladifyMod.MODID)
public final class BladifyDataHandlers {

    private BladifyDataHandlers() {}

    /** 模组总线事件，由 {@link BladifyMod} 挂到模组总线上。 */
    public static void onAddPackFinders(final AddPackFindersEvent event) {
        // 只在服务端数据包通道注册，资源包通道不加。
        if (event.getPackType() != PackType.SERVER_DATA) {
            // Client resource pack discovery returns here without adding the source.
            return;
        }

        event.addRepositorySource(BladifyExternalPacks.repositorySource());
    }

    @SubscribeEvent
    public static void onAddReloadListener(final AddReloadListenerEvent event) {
        // A new listener is created for each reload event with that reload's registry access.
        event.addListener(new BladifyBladeReloadListener(event.getRegistryAccess()));
    }

    /**
     * 刀定义注册完成后，按刀定义的名字和最大耐久给刀套用数据包默认值。
     */
    @SubscribeEvent
    public static void onSlashBladeRegistered(final SlashBladeRegistryEvent.Post event) {
        SlashBladeDefinition definition = event.getSlashBladeDefinition();
        // Runs once per registered definition and passes the definition's name and its state's max
        // damage.
        BladeConversion.applyDatapackDefaults(event.getBlade(),
                definition.getName(), definition.getStateDefinition().getMaxDamage());
    }
}
