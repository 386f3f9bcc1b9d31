// Stand-in for LDLib2's UIEventListener: a callback registered on an element for one event type.
package com.lowdragmc.lowdraglib2.gui.ui.event;

@FunctionalInterface
public interface UIEventListener {
    void onUIEvent(UIEvent event);
}
