/*
 * Each client tick (post phase), drains the queued clicks of two key mappings. Convert sends a
 * singleton payload to the server, and the blade editor opens locally after a permission check.
 * After that it advances the pending creative-tab rebuild.
 */
package mod.abbyqaq.bladify.client.handler;

import mod.abbyqaq.bladify.BladifyMod;
import mod.abbyqaq.bladify.BladifyPermissions;
import mod.abbyqaq.bladify.client.BladifyKeyMappings;
import mod.abbyqaq.bladify.client.gui.BladeEditorScreen;
import mod.abbyqaq.bladify.network.ConvertHeldItemPayload;

import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 客户端快捷键处理：转换手持物品（发包给服务端）、打开拔刀编辑器（本地）；每 tick 顺带驱动创造栏重建。
 */
@EventBusSubscriber(modid = BladifyMod.MODID, value = Dist.CLIENT)
public final class BladifyKeyHandler {

    private BladifyKeyHandler() {
    }

    @SubscribeEvent
    public static void onClientTick(final ClientTickEvent.Post event) {
        final Minecraft minecraft = Minecraft.getInstance();

        // The loop drains every queued click, so several presses within one tick each send a
        // packet. Clicks made while there is no player are consumed and dropped.
        while (BladifyKeyMappings.CONVERT_HELD_ITEM.consumeClick())
            if (minecraft.player != null)
                PacketDistributor.sendToServer(ConvertHeldItemPayload.INSTANCE);

        // Each queued click opens the screen again.
        while (BladifyKeyMappings.OPEN_BLADE_EDITOR.consumeClick())
            openEditor(minecraft);

        // This is called every tick whether or not a key was pressed, so a pending tab rebuild
        // keeps being retried until it can run.
        BladifyCreativeTabs.tick();
    }

    private static void openEditor(final Minecraft minecraft) {
        if (minecraft.player == null || minecraft.level == null)
            return;
        // 没有编辑权限时只提示，不打开编辑器。
        if (!BladifyPermissions.canAuthor(minecraft.player)) {
            // Passing true shows the message in the action bar instead of chat.
            minecraft.player.displayClientMessage(Component.translatable("gui.bladify.editor_no_permission"), true);
            return;
        }
        final ItemStack held = minecraft.player.getMainHandItem();
        // 手持拔刀时编辑这把刀；否则以手持物品（单件副本）新建。
        if (held.getItem() instanceof ItemSlashBlade)
            minecraft.setScreen(BladeEditorScreen.forHeldBlade(minecraft, held));
        else
            minecraft.setScreen(new BladeEditorScreen(held.isEmpty() ? ItemStack.EMPTY : held.copyWithCount(1)));
    }
}
