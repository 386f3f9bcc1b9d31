// Stand-in for LDLib2's Dialog: a modal layer over the whole UI holding a centred window (overlay) with title, content and buttons.
package com.lowdragmc.lowdraglib2.gui.ui.elements;

import com.lowdragmc.lowdraglib2.gui.ui.ModularUI;
import com.lowdragmc.lowdraglib2.gui.ui.UIElement;

import dev.vfyjxf.taffy.style.AlignContent;
import dev.vfyjxf.taffy.style.AlignItems;
import dev.vfyjxf.taffy.style.FlexDirection;

import net.minecraft.network.chat.Component;

public class Dialog extends UIElement {
    /** The dialog window. */
    public final UIElement overlay = new UIElement();
    private final Label title = new Label();
    private final UIElement content = new UIElement(), buttons = new UIElement();

    public Dialog() {
        layout(l -> l.positionAbsolute(0, 0, false).widthPercent(100).heightPercent(100)
                .alignItems(AlignItems.CENTER).justifyContent(AlignContent.CENTER));
        overlay.layout(l -> l.paddingAll(6).gapAll(4));
        content.layout(l -> l.gapAll(2));
        buttons.layout(l -> l.flexDirection(FlexDirection.ROW).justifyContent(AlignContent.END).gapAll(4));
        overlay.addChildren(title, content, buttons);
        addChild(overlay);
    }

    public Dialog setTitle(String text) { title.setText(Component.literal(text)); return this; }
    public Dialog addContent(UIElement element) { content.addChild(element); return this; }
    public Dialog addButton(Button button) { buttons.addChild(button); return this; }

    public Dialog show(ModularUI ui) {
        ui.ui.rootElement.addChild(this);
        ui.layout();
        return this;
    }

    public void close() {
        if (getParent() != null) getParent().removeChild(this);
    }
}
