/*
 * Declares two in-game key mappings under a Bladify controls category, both with the unknown key
 * code so nothing is bound by default. They are registered on the client mod bus when key mappings
 * are registered. The public fields are the very instances that get registered, so code reading
 * them sees whatever keys the player assigns.
 */
package mod.abbyqaq.bladify.client;

import com.mojang.blaze3d.platform.InputConstants;

import mod.abbyqaq.bladify.BladifyMod;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

/**
 * 造刃术相关的快捷键，默认都不绑定。
 */
@EventBusSubscriber(modid = BladifyMod.MODID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class BladifyKeyMappings {
    /** 操控选项里的分类名。 */
    public static final String CATEGORY = "key.categories.bladify";

    /** 转换手上的物品。 */
    public static final KeyMapping CONVERT_HELD_ITEM = new KeyMapping(
            "key.bladify.convert_held_item",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            InputConstants.UNKNOWN.getValue(),
            CATEGORY);

    /** 打开刀的编辑界面。 */
    public static final KeyMapping OPEN_BLADE_EDITOR = new KeyMapping(
            "key.bladify.open_blade_editor",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            InputConstants.UNKNOWN.getValue(),
            CATEGORY);

    private BladifyKeyMappings() {}

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        // A mapping only shows up in the controls screen and keeps its binding once it has been
        // registered here.
        event.register(CONVERT_HELD_ITEM);
        event.register(OPEN_BLADE_EDITOR);
    }
}
