// Stand-in for Minecraft's Gui: the chat and the action bar, kept as the text they show.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class Gui {
    /** Every message shown since the last {@link #drain()}, prefixed by where it shows. */
    private final List<String> shown = new ArrayList<>();

    public void show(Component message, boolean actionBar) {
        shown.add((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }

    public List<String> drain() {
        List<String> out = List.copyOf(shown);
        shown.clear();
        return out;
    }
}
