// Stand-in for LDLib2's layout style (taffy-backed there): flexbox properties of one element plus a plain flexbox solver.
package com.lowdragmc.lowdraglib2.gui.ui;

import dev.vfyjxf.taffy.style.AlignContent;
import dev.vfyjxf.taffy.style.AlignItems;
import dev.vfyjxf.taffy.style.FlexDirection;
import dev.vfyjxf.taffy.style.FlexWrap;

import java.util.ArrayList;
import java.util.List;

public class Layout {
    private static final float NaN = Float.NaN;
    float width = NaN, height = NaN, minW = NaN, maxW = NaN, minH = NaN, maxH = NaN;
    boolean widthPct, heightPct, absolute, topPct;
    float grow, shrink = 1, gap, padT, padR, padB, padL, marT, marR, marB, marL, top, left;
    FlexDirection direction = FlexDirection.COLUMN;
    FlexWrap wrap = FlexWrap.NO_WRAP;
    AlignItems alignItems = AlignItems.STRETCH;
    AlignContent justify = AlignContent.START;

    public Layout width(float v) { width = v; widthPct = false; return this; }
    public Layout height(float v) { height = v; heightPct = false; return this; }
    public Layout widthPercent(float v) { width = v; widthPct = true; return this; }
    public Layout heightPercent(float v) { height = v; heightPct = true; return this; }
    public Layout heightAuto() { height = NaN; return this; }
    public Layout minWidth(float v) { minW = v; return this; }
    public Layout maxWidth(float v) { maxW = v; return this; }
    public Layout minHeight(float v) { minH = v; return this; }
    public Layout flex(float grow) { this.grow = grow; return this; }
    public Layout flexShrink(float v) { shrink = v; return this; }
    public Layout flexDirection(FlexDirection v) { direction = v; return this; }
    public Layout flexWrap(FlexWrap v) { wrap = v; return this; }
    public Layout alignItems(AlignItems v) { alignItems = v; return this; }
    public Layout justifyContent(AlignContent v) { justify = v; return this; }
    public Layout gapAll(float v) { gap = v; return this; }
    public Layout paddingAll(float v) { padT = padR = padB = padL = v; return this; }
    public Layout marginTop(float v) { marT = v; return this; }
    public Layout marginRight(float v) { marR = v; return this; }
    public Layout marginBottom(float v) { marB = v; return this; }
    /** Taken out of the flow and placed at (left, top) of the parent's box. */
    public Layout positionAbsolute(float left, float top, boolean topPercent) {
        absolute = true; this.left = left; this.top = top; topPct = topPercent; return this;
    }

    // --- solver ---
    private static boolean nan(float v) { return Float.isNaN(v); }
    private static float resolve(float v, boolean pct, float base) { return nan(v) ? NaN : pct ? base * v / 100f : v; }
    private static float clamp(float v, float min, float max) {
        if (!nan(max) && v > max) v = max;
        if (!nan(min) && v < min) v = min;
        return Math.max(0, v);
    }
    private static List<UIElement> flow(UIElement e) {
        List<UIElement> out = new ArrayList<>();
        for (UIElement c : e.getChildren()) if (c.isDisplayed() && !c.layout.absolute) out.add(c);
        return out;
    }
    /**
     * Any direction other than ROW is solved as a column, and items are always placed first to
     * last, so a reversed direction does not reverse their order as flexbox does in taffy.
     */
    private boolean row() { return direction == FlexDirection.ROW; }
    private float mainMargins(Layout c) { return row() ? c.marL + c.marR : c.marT + c.marB; }
    private float crossMargins(Layout c) { return row() ? c.marT + c.marB : c.marL + c.marR; }
    /** The cross size a stretched single-line item is forced to, else NaN. */
    private float stretched(Layout c, float innerCross) {
        float spec = row() ? c.height : c.width;
        return nan(spec) && alignItems == AlignItems.STRETCH && wrap == FlexWrap.NO_WRAP && !nan(innerCross)
                ? clamp(innerCross - crossMargins(c), row() ? c.minH : c.minW, row() ? c.maxH : c.maxW) : NaN;
    }

    /** Border-box size of e; pw/ph: the parent's inner size for percentages; fw/fh: a forced size (NaN = none). */
    static float[] measure(UIElement e, float pw, float ph, float fw, float fh) {
        Layout l = e.layout;
        float w = nan(fw) ? resolve(l.width, l.widthPct, pw) : fw, h = nan(fh) ? resolve(l.height, l.heightPct, ph) : fh;
        if (!nan(w)) w = clamp(w, l.minW, l.maxW);
        if (!nan(h)) h = clamp(h, l.minH, l.maxH);
        if (nan(w) || nan(h)) {
            float[] c = content(e, w, h);
            if (nan(w)) w = clamp(c[0] + l.padL + l.padR, l.minW, l.maxW);
            if (nan(h)) h = clamp(c[1] + l.padT + l.padB, l.minH, l.maxH);
        }
        return new float[]{w, h};
    }

    private static float[] content(UIElement e, float w, float h) {
        Layout l = e.layout;
        float iw = nan(w) ? NaN : Math.max(0, w - l.padL - l.padR), ih = nan(h) ? NaN : Math.max(0, h - l.padT - l.padB);
        List<UIElement> items = flow(e);
        if (items.isEmpty()) return e.contentSize(iw, ih);
        boolean row = l.row();
        float innerMain = row ? iw : ih, innerCross = row ? ih : iw;
        float[] outer = new float[items.size()], cross = new float[items.size()];
        for (int i = 0; i < items.size(); i++) {
            Layout cl = items.get(i).layout;
            float fc = l.stretched(cl, innerCross);
            float[] s = measure(items.get(i), iw, ih, row ? NaN : fc, row ? fc : NaN);
            outer[i] = (row ? s[0] : s[1]) + l.mainMargins(cl);
            cross[i] = (row ? s[1] : s[0]) + l.crossMargins(cl);
        }
        float main = 0, crossSum = 0;
        for (int[] line : l.lines(outer, innerMain)) {
            float lm = l.gap * (line[1] - line[0] - 1), lc = 0;
            for (int i = line[0]; i < line[1]; i++) { lm += outer[i]; lc = Math.max(lc, cross[i]); }
            main = Math.max(main, lm);
            crossSum += lc + (crossSum > 0 ? l.gap : 0);
        }
        return row ? new float[]{main, crossSum} : new float[]{crossSum, main};
    }

    /** Splits items into lines [from, to) by their outer main sizes. */
    private List<int[]> lines(float[] outer, float innerMain) {
        List<int[]> out = new ArrayList<>();
        int start = 0;
        float used = 0;
        for (int i = 0; i < outer.length; i++) {
            float add = outer[i] + (i > start ? gap : 0);
            if (wrap == FlexWrap.WRAP && !nan(innerMain) && i > start && used + add > innerMain + 0.01f) {
                out.add(new int[]{start, i});
                start = i;
                add = outer[i];
                used = 0;
            }
            used += add;
        }
        out.add(new int[]{start, outer.length});
        return out;
    }

    /** Gives e its final box, then lays out its children inside it. */
    static void place(UIElement e, float x, float y, float w, float h) {
        e.posX = x; e.posY = y; e.sizeW = w; e.sizeH = h;
        Layout l = e.layout;
        boolean row = l.row();
        float ix = x + l.padL, iy = y + l.padT, iw = Math.max(0, w - l.padL - l.padR), ih = Math.max(0, h - l.padT - l.padB);
        float innerMain = row ? iw : ih, innerCross = row ? ih : iw;
        List<UIElement> items = flow(e);
        int n = items.size();
        float[] base = new float[n], outer = new float[n];
        for (int i = 0; i < n; i++) {
            Layout cl = items.get(i).layout;
            float fc = l.stretched(cl, innerCross);
            float[] s = measure(items.get(i), iw, ih, row ? NaN : fc, row ? fc : NaN);
            base[i] = row ? s[0] : s[1];
            outer[i] = base[i] + l.mainMargins(cl);
        }
        float crossCursor = row ? iy : ix;
        for (int[] line : l.lines(outer, innerMain)) {
            float[] size = l.flex(items, base, line, innerMain);
            float[] cross = new float[n];
            float lineCross = l.wrap == FlexWrap.NO_WRAP ? innerCross : 0;
            for (int i = line[0]; i < line[1]; i++) {
                UIElement c = items.get(i);
                Layout cl = c.layout;
                float spec = row ? resolve(cl.height, cl.heightPct, ih) : resolve(cl.width, cl.widthPct, iw);
                float[] s = measure(c, iw, ih, row ? size[i] : (nan(spec) ? NaN : spec), row ? (nan(spec) ? NaN : spec) : size[i]);
                cross[i] = row ? s[1] : s[0];
                if (l.wrap == FlexWrap.WRAP) lineCross = Math.max(lineCross, cross[i] + l.crossMargins(cl));
            }
            float used = l.gap * (line[1] - line[0] - 1);
            for (int i = line[0]; i < line[1]; i++) used += size[i] + l.mainMargins(items.get(i).layout);
            float free = innerMain - used, start = 0;
            // Only END and CENTER shift the line. Every other value leaves the items packed at the
            // start with just the gap between them, whereas flexbox, as taffy solves it, spreads
            // the free space between or around items for the space-distributing values.
            switch (l.justify) {
                case END -> start = free;
                case CENTER -> start = free / 2;
                default -> { }
            }
            float mainCursor = (row ? ix : iy) + start;
            for (int i = line[0]; i < line[1]; i++) {
                UIElement c = items.get(i);
                Layout cl = c.layout;
                float spec = row ? cl.height : cl.width;
                if (nan(spec) && l.alignItems == AlignItems.STRETCH)
                    cross[i] = clamp(lineCross - l.crossMargins(cl), row ? cl.minH : cl.minW, row ? cl.maxH : cl.maxW);
                float room = lineCross - cross[i] - l.crossMargins(cl);
                // Values other than END and CENTER give no offset, so an item is placed at the
                // cross start and baseline alignment is not done here as it is in flexbox.
                float off = (row ? cl.marT : cl.marL) + switch (l.alignItems) {
                    case END -> room;
                    case CENTER -> room / 2;
                    default -> 0;
                };
                float mainPos = mainCursor + (row ? cl.marL : cl.marT);
                if (row) place(c, mainPos, crossCursor + off, size[i], cross[i]);
                else place(c, crossCursor + off, mainPos, cross[i], size[i]);
                mainCursor += size[i] + l.mainMargins(cl) + l.gap;
            }
            crossCursor += lineCross + l.gap;
        }
        for (UIElement c : e.getChildren()) {
            if (!c.isDisplayed()) { c.sizeW = c.sizeH = 0; continue; }
            if (!c.layout.absolute) continue;
            Layout cl = c.layout;
            float[] s = measure(c, w, h, NaN, NaN);
            place(c, x + cl.left, y + (cl.topPct ? h * cl.top / 100f : cl.top), s[0], s[1]);
        }
    }

    /** Main sizes of a line's items after flex grow / shrink. */
    private float[] flex(List<UIElement> items, float[] base, int[] line, float innerMain) {
        float[] size = base.clone();
        boolean[] frozen = new boolean[base.length];
        float free = innerMain - gap * (line[1] - line[0] - 1);
        for (int i = line[0]; i < line[1]; i++) free -= base[i] + mainMargins(items.get(i).layout);
        for (int iter = line[0]; iter < line[1] && Math.abs(free) > 0.001f; iter++) {
            boolean growing = free > 0;
            float total = 0;
            for (int i = line[0]; i < line[1]; i++) {
                Layout c = items.get(i).layout;
                if (!frozen[i]) total += growing ? c.grow : c.shrink * base[i];
            }
            if (total <= 0) break;
            float spent = 0;
            boolean clamped = false;
            for (int i = line[0]; i < line[1]; i++) {
                if (frozen[i]) continue;
                UIElement e = items.get(i);
                Layout c = e.layout;
                float want = size[i] + free * (growing ? c.grow : c.shrink * base[i]) / total;
                float min = row() ? c.minW : c.minH, max = row() ? c.maxW : c.maxH;
                // With no min size set, an item that does not clip never shrinks below its
                // measured base size. In flexbox the automatic minimum is the content-based size,
                // which can be smaller than a specified width or height.
                float floor = !nan(min) ? min : e.clipsContent() ? 0 : base[i];
                float got = growing ? (nan(max) ? want : Math.min(want, max)) : Math.max(want, floor);
                if (got != want) { frozen[i] = true; clamped = true; }
                spent += got - size[i];
                size[i] = got;
            }
            free -= spent;
            if (!clamped) break;
        }
        return size;
    }

    /** Lays out a tree whose root sits in a screen of the given size. */
    public static void run(UIElement root, float screenW, float screenH) {
        Layout l = root.layout;
        float w = resolve(l.width, l.widthPct, screenW), h = resolve(l.height, l.heightPct, screenH);
        place(root, 0, 0, nan(w) ? screenW : w, nan(h) ? screenH : h);
    }
}
