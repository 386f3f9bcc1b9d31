// Stand-in for Minecraft's ChatFormatting: the text colours and styles (kept on components, not drawn).
package net.minecraft;

public enum ChatFormatting {
    GRAY, DARK_GRAY, RED, YELLOW
}
