// Stand-in for LDLib2's ModularUIScreen: a Minecraft screen hosting a ModularUI (init lays it out, render lays it out again).
package com.lowdragmc.lowdraglib2.gui.holder;

import com.lowdragmc.lowdraglib2.gui.ui.ModularUI;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ModularUIScreen extends Screen {
    public final ModularUI modularUI;

    public ModularUIScreen(ModularUI modularUI, Component title) {
        super(title);
        this.modularUI = modularUI;
    }

    /** Host hook: the hosted UI. */
    public ModularUI modularUI() { return modularUI; }

    @Override
    protected void init() { modularUI.init(width, height); }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        modularUI.layout();
    }
}
