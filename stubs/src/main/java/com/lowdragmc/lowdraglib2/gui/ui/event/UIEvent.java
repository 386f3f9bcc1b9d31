// Stand-in for LDLib2's UIEvent: an event of a type sent to a target element and bubbled up to its parents.
package com.lowdragmc.lowdraglib2.gui.ui.event;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;

public class UIEvent {
    public final String type;
    /** The element whose listeners run right now. */
    public UIElement currentElement;
    public float deltaY;
    private boolean stopped;

    public UIEvent(String type, UIElement target) {
        this.type = type;
        this.currentElement = target;
    }

    public void stopPropagation() { stopped = true; }
    public boolean isStopped() { return stopped; }
}
