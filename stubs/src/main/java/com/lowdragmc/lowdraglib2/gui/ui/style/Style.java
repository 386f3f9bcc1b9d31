// Stand-in for LDLib2's element Style: background, tooltips, and the properties the stylesheets resolved for the element.
package com.lowdragmc.lowdraglib2.gui.ui.style;

import com.lowdragmc.lowdraglib2.gui.texture.ColorRectTexture;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;

public class Style {
    private ColorRectTexture background;
    private List<Component> tooltips = List.of();
    private Map<String, String> properties = Map.of();

    public Style backgroundTexture(ColorRectTexture texture) { background = texture; return this; }
    public ColorRectTexture getBackgroundTexture() { return background; }
    public Style tooltips(Component... lines) { tooltips = List.of(lines); return this; }
    public List<Component> getTooltips() { return tooltips; }

    /** A stylesheet property resolved for this element, or null. */
    public String get(String property) { return properties.get(property); }
    public Map<String, String> getProperties() { return properties; }
    public void setResolvedProperties(Map<String, String> resolved) { properties = new LinkedHashMap<>(resolved); }
}
