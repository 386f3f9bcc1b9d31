// Stand-in for LDLib2's Slider: a value in a range, clamped and snapped to the step; the track scrolls it with the mouse wheel.
package com.lowdragmc.lowdraglib2.gui.ui.elements;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;

import java.util.function.Consumer;

public abstract class Slider extends UIElement {
    public final UIElement trackContainer = new UIElement();
    private float min = 0, max = 1, value;
    private Consumer<Float> onValueChanged;
    private final SliderStyle sliderStyle = new SliderStyle();

    protected Slider() {
        layout(l -> l.height(10));
        trackContainer.layout(l -> l.widthPercent(100).heightPercent(100));
        trackContainer.addEventListener("mouseWheel", e -> {
            float step = sliderStyle.step > 0 ? sliderStyle.step : (max - min) / 100f;
            setValue(value + Math.signum(e.deltaY) * step, true);
        });
        addChild(trackContainer);
    }

    public Slider setRange(float min, float max) {
        this.min = min;
        this.max = max;
        value = clamp(value);
        return this;
    }

    public Slider setValue(float v, boolean notify) {
        value = clamp(v);
        if (notify && onValueChanged != null) onValueChanged.accept(value);
        return this;
    }
    public float getValue() { return value; }
    public Slider setOnValueChanged(Consumer<Float> listener) { onValueChanged = listener; return this; }
    public Slider sliderStyle(Consumer<SliderStyle> edit) { edit.accept(sliderStyle); return this; }

    private float clamp(float v) {
        if (Float.isNaN(v)) v = min;
        if (sliderStyle.step > 0)
            v = (float) (Math.round((min + Math.round((v - (double) min) / sliderStyle.step) * (double) sliderStyle.step) * 1e5) / 1e5);
        return Math.max(min, Math.min(max, v));
    }

    @Override
    protected boolean typeText(String text) {
        try {
            setValue(Float.parseFloat(text.trim()), true);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    protected String describe() { return "= " + num(value); }

    public static class SliderStyle {
        private float step;

        public SliderStyle sliderStep(float step) { this.step = step; return this; }
    }

    public static class Horizontal extends Slider {
    }
}
