/*
 * Adds and removes blade stacks in creative tabs on the client. While a tab's contents are built,
 * onBuildContents first adds blades for external data-pack definitions that meet three tests:
 * their extra enables in_creative_tab, their creative group is this tab, and they are not in the
 * client's definition registry. It then removes this mod's blades whose extra disables
 * in_creative_tab. A tag sync from the server sets a volatile flag, and outside singleplayer it
 * first rescans the external definitions. tick, which the key handler calls every client tick,
 * later clears the flag and rebuilds every tab, which builds each tab's contents again.
 */
package mod.abbyqaq.bladify.client.handler;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import mod.abbyqaq.bladify.BladifyMod;
import mod.abbyqaq.bladify.data.BladifyBladeExtra;
import mod.abbyqaq.bladify.data.BladifyBladeExtras;
import mod.abbyqaq.bladify.data.BladifyBladeReloadListener;
import mod.abbyqaq.bladify.init.BladifyItems;
import mod.abbyqaq.bladify.item.BladeConversion;
import mod.abbyqaq.bladify.item.BladifyBladeItem;

import mods.flammpfeil.slashblade.capability.slashblade.BladeStateAccess;
import mods.flammpfeil.slashblade.registry.slashblade.SlashBladeDefinition;

import net.minecraft.client.Minecraft;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.TagsUpdatedEvent;

import org.slf4j.Logger;

/**
 * 按 in_creative_tab 把外部数据包拔刀补进创造栏，或把不该出现的本 mod 拔刀从创造栏摘掉；
 * 收到服务端标签同步后，在下一次 tick 重建所有创造栏内容。
 */
@EventBusSubscriber(modid = BladifyMod.MODID, value = Dist.CLIENT)
public final class BladifyCreativeTabs {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** 收到标签同步后置起，等 tick 时玩家、世界和连接都就绪再重建创造栏。 */
    private static volatile boolean rebuildPending = false;

    private BladifyCreativeTabs() {
    }

    /** 模组总线事件，由 {@link BladifyMod} 挂到模组总线上。 */
    public static void onBuildContents(final BuildCreativeModeTabContentsEvent event) {
        // This tab id is compared with each definition's creative group, so each blade is added
        // only to its own tab.
        final ResourceLocation tab = event.getTabKey().location();

        // Blades are assembled from the same holder lookup the tab is being built with, not from
        // the client level.
        for (final ItemStack blade : loadMissingBlades(event.getParameters().holders(), tab)) {
            // 同时进入所属创造栏和搜索栏。
            event.accept(blade, CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
        }

        // Removal runs after the additions, over the parent entries the event holds at that point.
        removeNotAllowed(event);
    }

    /**
     * 把 in_creative_tab 为 false 的本 mod 拔刀从创造栏和搜索栏里摘掉。
     */
    private static void removeNotAllowed(final BuildCreativeModeTabContentsEvent event) {
        // Matches are collected first and removed after the loop, so entries are not taken out of
        // the collection while it is being walked.
        final List<ItemStack> unwanted = new ArrayList<>();
        for (final ItemStack entry : event.getParentEntries()) {
            if (!(entry.getItem() instanceof BladifyBladeItem))
                continue;
            // The extra is looked up by the blade state's translation key. A blade with no extra
            // (null) is kept, so only an explicit in_creative_tab of false removes it.
            final BladifyBladeExtra extra = BladifyBladeExtras.get(BladeStateAccess.getDataOrDefault(entry).translationKey());
            if (extra != null && !extra.inCreativeTab())
                unwanted.add(entry);
        }
        for (final ItemStack entry : unwanted) {
            // 两种可见性各摘一次。
            event.remove(entry, CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
            event.remove(entry, CreativeModeTab.TabVisibility.SEARCH_TAB_ONLY);
        }
        if (!unwanted.isEmpty())
            LOGGER.debug("创造栏移除了 {} 把未开启 in_creative_tab 的数据包拔刀", unwanted.size());
    }

    /**
     * Returns one stack per qualifying external definition, or an empty list. With no external
     * definitions it returns before touching the registry; otherwise lookupOrThrow requires the
     * definition registry to exist in the provider.
     */
    private static List<ItemStack> loadMissingBlades(final HolderLookup.Provider registries, final ResourceLocation tab) {
        final Map<ResourceLocation, SlashBladeDefinition> definitions = BladifyBladeExtras.externalDefinitions();
        if (definitions.isEmpty())
            return List.of();

        // holders 里已有的定义不补；其余由 in_creative_tab 决定。
        final Set<ResourceLocation> present = registries.lookupOrThrow(SlashBladeDefinition.REGISTRY_KEY)
                .listElements()
                .map(holder -> holder.key().location())
                .collect(Collectors.toSet());

        final List<ItemStack> blades = new ArrayList<>();
        for (final Map.Entry<ResourceLocation, SlashBladeDefinition> entry : definitions.entrySet()) {
            // The extra is found through keyOf on the definition id. A missing extra counts the
            // same as in_creative_tab being false.
            final BladifyBladeExtra extra = BladifyBladeExtras.get(BladifyBladeExtras.keyOf(entry.getKey()));
            if (extra == null || !extra.inCreativeTab())
                continue;

            final SlashBladeDefinition definition = BladifyBladeExtras.withOurItem(entry.getValue());
            // 只补属于当前创造栏的刀。
            if (!tab.equals(definition.getCreativeGroup()))
                continue;
            // A definition the client registry already holds is skipped, so this adds only blades
            // that the normal tab listing would miss.
            if (present.contains(entry.getKey()))
                continue;

            // Assembly uses this mod's blade item. An empty result is logged and left out rather
            // than added as an empty entry.
            final ItemStack blade = definition.getBlade(BladifyItems.BLADIFY_BLADE.get(), registries);
            if (blade.isEmpty()) {
                LOGGER.warn("外部数据包拔刀 {} 组装不出来，创造栏里跳过", entry.getKey());
                continue;
            }
            blade.setCount(1);
            BladeConversion.rebindEnchantments(blade, registries);
            // Enchantments are rebound against the registries before the data-pack defaults are
            // applied. The defaults get the id and the max damage from the definition's state.
            BladeConversion.applyDatapackDefaults(blade, entry.getKey(), definition.getStateDefinition().getMaxDamage());
            blades.add(blade);
        }

        if (!blades.isEmpty())
            LOGGER.info("创造栏补入 {} 把外部数据包拔刀（客户端注册表未同步）", blades.size());
        return blades;
    }

    /**
     * Only server tag syncs count. The rescan is skipped when an integrated server is running, and
     * in both cases the rebuild is only flagged, not done here.
     */
    @SubscribeEvent
    public static void onTagsUpdated(final TagsUpdatedEvent event) {
        // 只处理从服务端收到的标签同步。
        if (event.getUpdateCause() != TagsUpdatedEvent.UpdateCause.CLIENT_PACKET_RECEIVED)
            return;
        // 不在单机时，重新扫描外部拔刀定义。
        if (!Minecraft.getInstance().hasSingleplayerServer())
            BladifyBladeReloadListener.rescanExternal(event.getRegistryAccess());
        rebuildPending = true;
    }

    /**
     * Does nothing unless a rebuild is pending. If the player, level or connection is still
     * missing, the flag stays set and the next tick tries again.
     */
    public static void tick() {
        if (!rebuildPending)
            return;
        final Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.level == null || minecraft.getConnection() == null)
            return;
        // The flag is cleared before rebuilding, so each sync leads to exactly one rebuild.
        rebuildPending = false;

        // The parameters come from the connection's enabled features, the player's permission for
        // operator blocks and the player's level registry access.
        final CreativeModeTab.ItemDisplayParameters parameters = new CreativeModeTab.ItemDisplayParameters(
                minecraft.getConnection().enabledFeatures(),
                minecraft.player.canUseGameMasterBlocks(),
                minecraft.player.level().registryAccess());
        CreativeModeTabs.allTabs().forEach(tab -> tab.buildContents(parameters));
    }
}
