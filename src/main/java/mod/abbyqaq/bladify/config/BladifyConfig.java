/*
 * Builds the server config spec with three values: the conversion mode, the master switch for the
 * hurt-enemy effect, and the switch that blocks stackable items. It also offers getters that read
 * these values. The static fields are set up in the order they are declared, all on one shared
 * builder. Each getter checks SPEC.isLoaded() first and, if the spec is not loaded, returns the
 * same default that the value was defined with.
 */
package mod.abbyqaq.bladify.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Bladify 的 SERVER 配置：转换模式、命中时是否附带原物品的攻击效果、是否禁止可叠加物品转换。<br>
 * 配置尚未加载时，各项取默认值。
 */
public final class BladifyConfig {

    /**
     * "物品 -> 拔刀" 的转换判定模式。拔刀转回物品不受它限制。
     */
    public enum ConversionMode {
        /** 所有物品都可以转换。*/
        NORMAL,
        /** 黑名单：{@code bladify:convert_blacklist} 里的物品不能转换。 */
        BLACKLIST,
        /** 白名单：只有 {@code bladify:convert_whitelist} 里的物品可以转换。 */
        WHITELIST
    }

    /**
     * Each define call on this builder adds a key to it, so every value must come before the SPEC
     * field that calls build().
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * The key is conversion_mode, and unloaded or absent configs fall back to NORMAL.
     */
    public static final ModConfigSpec.EnumValue<ConversionMode> CONVERSION_MODE = BUILDER
            .comment("转换模式，三选一：",
                    "NORMAL    - 常规：所有物品都能转换",
                    "BLACKLIST - 黑名单：bladify:convert_blacklist 标签里的物品不能转换",
                    "WHITELIST - 白名单：只有 bladify:convert_whitelist 标签里的物品可以转换",
                    "名单都用物品标签定义（data/<命名空间>/tags/item/...json），因此天然支持 #标签 嵌套。",
                    "注意：白名单为空时谁都转不了。另外这个规则只管\"物品 -> 拔刀\"，拔刀转回物品永远允许，否则会把刀卡死。")
            .defineEnum("conversion_mode", ConversionMode.NORMAL);

    /**
     * This switch can only switch the per-blade hurt_enemy flag off. A true here never forces that
     * flag on.
     */
    public static final ModConfigSpec.BooleanValue HURT_ENEMY = BUILDER
            .comment("总开关：拔刀命中时是否允许附带原物品的攻击效果（原物品的 hurtEnemy）。",
                    "设为 false 时，无论数据包里的 hurt_enemy 写的是什么，一律不触发。",
                    "数据包里的 hurt_enemy（默认 true）只能在此基础上再单独关掉某一把刀。")
            .define("hurt_enemy", true);

    /**
     * The key is deny_stackable_conversion, which differs from the field name.
     */
    public static final ModConfigSpec.BooleanValue DENY_STACKABLE = BUILDER
            .comment("设为 true 时，可以叠加的物品（最大堆叠数大于 1：方块、材料、食物…）不能转换成拔刀。",
                    "默认 false（即所有物品都能转）。开了之后只有不可叠加的东西（工具、盔甲、武器、桶…）能变成刀。",
                    "和 conversion_mode 是两套独立规则：开着的时候黑白名单也翻不了案。",
                    "只管\"物品 -> 拔刀\"这一个方向，拔刀转回物品永远允许，否则会把刀卡死。",
                    "注意：数据包用 bladify_conversion 认领的物品也一并被挡 —— 认领不是豁免。")
            .define("deny_stackable_conversion", false);

    /**
     * SPEC is built last, so it holds all three values. Any value defined after this line would
     * not be part of the spec.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    private BladifyConfig() {
    }

    /** 空方法，调用它即可触发本类的静态初始化。 */
    public static void touch() {
    }

    public static ConversionMode conversionMode() {
        // If this were read before the spec is loaded, the get call would fail, so NORMAL is
        // returned instead. That keeps early calls working.
        return SPEC.isLoaded() ? CONVERSION_MODE.get() : ConversionMode.NORMAL;
    }

    public static boolean hurtEnemyEnabled() {
        // Returns true when the spec is not loaded, which matches the value's default of true.
        return !SPEC.isLoaded() || HURT_ENEMY.get();
    }

    /** 为 true 时可叠加的物品不能转换成拔刀；配置未加载时为 false。 */
    public static boolean denyStackableConversion() {
        return SPEC.isLoaded() && DENY_STACKABLE.get();
    }
}
