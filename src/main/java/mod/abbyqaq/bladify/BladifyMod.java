/*
 * The mod entry point: its constructor hooks data component and item registration onto the mod
 * event bus, adds the pack finder listener, adds the creative tab listener only on the client
 * dist, and registers the server config spec. The prefix helper builds resource locations in the
 * mod's own namespace.
 */
package mod.abbyqaq.bladify;

import com.mojang.logging.LogUtils;

import mod.abbyqaq.bladify.client.handler.BladifyCreativeTabs;
import mod.abbyqaq.bladify.config.BladifyConfig;
import mod.abbyqaq.bladify.data.BladifyDataHandlers;
import mod.abbyqaq.bladify.init.BladifyDataComponents;
import mod.abbyqaq.bladify.init.BladifyItems;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;

/**
 * Bladify 的模组入口：注册数据组件、物品和服务器配置。
 */
@Mod(BladifyMod.MODID)
public class BladifyMod {
    public static final String MODID = "bladify";

    private static final Logger LOGGER = LogUtils.getLogger();

    public BladifyMod(IEventBus modEventBus, ModContainer modContainer, Dist dist) {
        BladifyDataComponents.register(modEventBus);
        BladifyItems.register(modEventBus);
        // 这两个处理器所在的类订阅游戏总线，模组总线事件单独挂上
        modEventBus.addListener(BladifyDataHandlers::onAddPackFinders);
        // The creative tab listener is attached only when running on the client, so a dedicated
        // server never hooks that client handler.
        if (dist == Dist.CLIENT) modEventBus.addListener(BladifyCreativeTabs::onBuildContents);

        modContainer.registerConfig(ModConfig.Type.SERVER, BladifyConfig.SPEC);

        LOGGER.info("Mod initialized!");
    }

    /** 统一挂上 {@code bladify:} 命名空间的资源定位符。 */
    public static ResourceLocation prefix(String path) {
        // For example, prefix("blade") yields bladify:blade.
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
