package mod.abbyqaq.bladify;

import com.mojang.logging.LogUtils;

import mod.abbyqaq.bladify.config.BladifyConfig;
import mod.abbyqaq.bladify.init.BladifyDataComponents;
import mod.abbyqaq.bladify.init.BladifyItems;

import net.minecraft.resources.ResourceLocation;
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

    public BladifyMod(IEventBus modEventBus, ModContainer modContainer) {
        BladifyDataComponents.register(modEventBus);
        BladifyItems.register(modEventBus);

        modContainer.registerConfig(ModConfig.Type.SERVER, BladifyConfig.SPEC);

        LOGGER.info("Mod initialized!");
    }

    /** 统一挂上 {@code bladify:} 命名空间的资源定位符。 */
    public static ResourceLocation prefix(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
