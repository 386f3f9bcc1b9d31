// Stand-in for Minecraft's Screen: a GUI screen with a size, given the game on init; shift is never held.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    public int width, height;
    protected Minecraft minecraft;

    /**
     * The title is dropped here, while the game's Screen keeps it for getTitle.
     */
    protected Screen(Component title) {}

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
        init();
    }

    protected void init() {}

    public void tick() {}

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
    }

    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0x80101010);
    }

    public void onClose() { if (minecraft != null) minecraft.setScreen(null); }

    public void removed() {}

    public boolean isPauseScreen() { return true; }

    public static boolean hasShiftDown() { return false; }
}
