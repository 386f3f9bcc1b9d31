/*
 * Holds the editor theme. The stylesheet is loaded from the classpath on the first call and
 * cached. A missing or unparsable file is logged once and replaced by an empty stylesheet, and is
 * not retried. ARGB palette constants serve code that draws raw pixels. The style class names are
 * the hooks the stylesheet targets once tag has marked a frame root with the theme class.
 */
package mod.abbyqaq.bladify.client.gui.theme;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;
import com.lowdragmc.lowdraglib2.gui.ui.style.Stylesheet;
import com.mojang.logging.LogUtils;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;

/**
 * 造刃术的皮肤——资源里的 {@code assets/bladify/lss/vibrancy.lss}，用 {@link #tag} 挂到帧根上。
 */
public final class Vibrancy {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** 皮肤在类路径上的位置。 */
    private static final String RESOURCE = "/assets/bladify/lss/vibrancy.lss";

    /** 帧根挂上这个类名就用这份皮肤。 */
    public static final String CLASS = "vibrancy";

    // --- 调色板（ARGB int，代码里要拼像素时用，日常样式全走皮肤） ---

    /** 窗口底。 */
    public static final int BG_DEEP = 0xFF1C1C1E;
    /** 侧栏。 */
    public static final int BG_PANEL = 0xFF2C2C2E;
    /** 内容区。 */
    public static final int BG_SURFACE = 0xFF3A3A3C;
    /** 正文。 */
    public static final int TEXT_HI = 0xF2FFFFFF;
    /** 次正文。 */
    public static final int TEXT_MID = 0xB3FFFFFF;
    /** 弱化 / 占位 / 禁用。 */
    public static final int TEXT_LOW = 0x66FFFFFF;
    /** 强调色。 */
    public static final int ACCENT = 0xFF0A84FF;

    /** 蒙在游戏画面上的窗口底色透明度。 */
    public static final int BACKDROP_ALPHA = 0x99;

    /**
     * Null until the first stylesheet call; after that it holds either the parsed sheet or the
     * empty fallback.
     */
    private static Stylesheet cached;

    private Vibrancy() {}

    /** 皮肤。懒读懒解析，读不到或解析坏了记一笔，用默认长相。 */
    public static Stylesheet stylesheet() {
        if (cached != null) return cached;
        try (var in = Vibrancy.class.getResourceAsStream(RESOURCE)) {
            if (in == null) {
                LOGGER.error("皮肤 {} 不在 jar 里，编辑器会用 LDLib 的默认长相", RESOURCE);
                // Caching the empty sheet means a missing resource is reported only once instead
                // of on every call.
                return cached = Stylesheet.EMPTY;
            }
            try (var reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                var text = new StringBuilder();
                var buf = new char[4096];
                int n;
                while ((n = reader.read(buf)) > 0) text.append(buf, 0, n);
                return cached = Stylesheet.parse(text.toString());
            }
        } catch (Exception e) {
            LOGGER.error("皮肤 {} 解析失败，编辑器会用 LDLib 的默认长相", RESOURCE, e);
            // Covers read errors and parse failures alike, and caches the empty sheet so the
            // editor still opens with default styling.
            return cached = Stylesheet.EMPTY;
        }
    }

    /** 打上皮肤的类名，挂在帧根上。 */
    public static void tag(UIElement root) {
        // The stylesheet's rules apply under an element carrying this class, so a frame root that
        // is never tagged keeps its default look.
        root.addClass(CLASS);
    }

    /** 窗口底色——{@link #BG_DEEP} 的颜色配上 {@link #BACKDROP_ALPHA} 的透明度。 */
    public static int backdropColor() {
        // The top byte is replaced with the backdrop alpha while BG_DEEP's RGB is kept. 0x99
        // shifted left 24 gives 0x99000000, and OR-ing 0x1C1C1E gives 0x991C1C1E.
        return (BACKDROP_ALPHA << 24) | (BG_DEEP & 0xFFFFFF);
    }

    // --- 编辑器帧用的样式类名 ---
    /** 侧栏。 */
    public static final String SIDEBAR = "__bd_sidebar__";
    public static final String DIVIDER = "__bd_divider__";
    /** 面板。 */
    public static final String PANEL = "__bd_panel__";
    /** 左侧直角。 */
    public static final String FLAT_LEFT = "__bd_flat-left__";
    public static final String ROUND_LEFT = "__bd_round-left__";
    /** 内容区。 */
    public static final String CONTENT = "__bd_content__";
    public static final String WELL = "__bd_well__";
    public static final String RULE = "__bd_rule__";
    /** 表单容器。 */
    public static final String FORM = "__bd_form__";
    /** 文字样式。 */
    public static final String TITLE = "__bd_title__";
    public static final String SUBTITLE = "__bd_subtitle__";
    public static final String SECTION = "__bd_section__";
    public static final String LABEL = "__bd_label__";
    /** 自动折行的文字。 */
    public static final String WRAP = "__bd_wrap__";
    /** 状态文字。 */
    public static final String STATUS = "__bd_status__";
    public static final String PRIMARY = "__bd_primary__";
    public static final String DANGER = "__bd_danger__";
}
