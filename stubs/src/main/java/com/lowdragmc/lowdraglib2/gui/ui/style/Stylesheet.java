// Stand-in for LDLib2's Stylesheet (LSS): rules of class selectors (".a", ".a.b", ".a .b", comma lists) with "prop: value;" declarations.
package com.lowdragmc.lowdraglib2.gui.ui.style;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Stylesheet {
    public static final Stylesheet EMPTY = new Stylesheet(List.of());

    /** One selector: compound parts from outermost ancestor to the element, each a list of class names. */
    public record Rule(List<List<String>> selector, Map<String, String> declarations, int specificity) {
        public boolean matches(UIElement element) {
            int part = selector.size() - 1;
            if (!has(element, selector.get(part))) return false;
            for (UIElement e = element.getParent(); e != null && part > 0; e = e.getParent())
                if (has(e, selector.get(part - 1))) part--;
            return part == 0;
        }

        private static boolean has(UIElement e, List<String> classes) {
            for (String c : classes) if (!e.hasClass(c)) return false;
            return true;
        }
    }

    private final List<Rule> rules;

    private Stylesheet(List<Rule> rules) { this.rules = rules; }

    public static Stylesheet parse(String text) {
        String src = text.replaceAll("(?s)/\\*.*?\\*/", "");
        List<Rule> rules = new ArrayList<>();
        int pos = 0;
        while (true) {
            int open = src.indexOf('{', pos);
            if (open < 0) {
                if (!src.substring(pos).isBlank()) throw new IllegalArgumentException("Text after the last rule: " + src.substring(pos).trim());
                break;
            }
            int close = src.indexOf('}', open);
            if (close < 0) throw new IllegalArgumentException("Unclosed rule: " + src.substring(pos, open).trim());
            Map<String, String> decls = new LinkedHashMap<>();
            for (String d : src.substring(open + 1, close).split(";")) {
                if (d.isBlank()) continue;
                int colon = d.indexOf(':');
                if (colon <= 0) throw new IllegalArgumentException("Bad declaration: " + d.trim());
                decls.put(d.substring(0, colon).trim(), d.substring(colon + 1).trim());
            }
            for (String one : src.substring(pos, open).split(",")) {
                List<List<String>> parts = new ArrayList<>();
                int classes = 0;
                for (String part : one.trim().split("\\s+")) {
                    if (!part.matches("(\\.[-\\w]+)+")) throw new IllegalArgumentException("Unsupported selector: " + one.trim());
                    List<String> names = List.of(part.substring(1).split("\\."));
                    classes += names.size();
                    parts.add(names);
                }
                rules.add(new Rule(List.copyOf(parts), Map.copyOf(decls), classes));
            }
            pos = close + 1;
        }
        return new Stylesheet(List.copyOf(rules));
    }

    /** Resolves the properties of every element of the tree from the sheets (later and more specific rules win). */
    public static void apply(List<Stylesheet> sheets, UIElement element) {
        List<Rule> matched = new ArrayList<>();
        for (Stylesheet sheet : sheets) for (Rule r : sheet.rules) if (r.matches(element)) matched.add(r);
        matched.sort((a, b) -> Integer.compare(a.specificity(), b.specificity()));
        Map<String, String> props = new LinkedHashMap<>();
        for (Rule r : matched) props.putAll(r.declarations());
        element.getStyle().setResolvedProperties(props);
        for (UIElement child : element.getChildren()) apply(sheets, child);
    }
}
