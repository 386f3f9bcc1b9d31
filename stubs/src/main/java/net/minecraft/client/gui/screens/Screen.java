// Stand-in for Minecraft's Screen: a GUI screen with a title and a size, given the game on init; shift state set by the host.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    private static boolean shiftDown;
    protected final Component title;
    public int width, height;
    protected Minecraft minecraft;
    protected Font font;

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft != null ? minecraft.font : new Font();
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

    public static boolean hasShiftDown() { return shiftDown; }

    /** Host hook: whether shift is held. */
    public static void setShiftDown(boolean down) { shiftDown = down; }
}
