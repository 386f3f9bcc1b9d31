// Stand-in for LDLib2's element Style: the properties the stylesheets resolved for the element (backgrounds and tooltips are not shown).
package com.lowdragmc.lowdraglib2.gui.ui.style;

import com.lowdragmc.lowdraglib2.gui.texture.ColorRectTexture;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

public class Style {
    private Map<String, String> properties = Map.of();

    public Style backgroundTexture(ColorRectTexture texture) { return this; }
    public Style tooltips(Component... lines) { return this; }

    /** A stylesheet property resolved for this element, or null. */
    public String get(String property) { return properties.get(property); }
    public void setResolvedProperties(Map<String, String> resolved) { properties = new LinkedHashMap<>(resolved); }
}
