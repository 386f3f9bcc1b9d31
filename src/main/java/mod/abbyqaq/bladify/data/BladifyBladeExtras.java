/*
 * Stores two snapshots, each replaced as a whole: blade extras keyed by translation key, and blade
 * definitions from external sources keyed by id. It also converts between blade ids and
 * translation keys. replace re-keys the parsed extras from id to translation key, then publishes
 * immutable copies through volatile fields, so readers never see a map that is half filled.
 * withOurItem rebuilds a definition so that it points at the BLADIFY_BLADE item.
 */
package mod.abbyqaq.bladify.data;

import java.util.HashMap;
import java.util.Map;

import mod.abbyqaq.bladify.init.BladifyItems;

import mods.flammpfeil.slashblade.registry.slashblade.SlashBladeDefinition;

import net.minecraft.Util;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * 按翻译键索引的刀录扩展，以及外部刀录定义。
 */
public final class BladifyBladeExtras {

    /**
     * 刀录 id 对应的物品翻译键（{@code item.<命名空间>.<路径>}）。
     */
    public static String keyOf(final ResourceLocation bladeId) {
        // Util.makeDescriptionId turns slashes in the path into dots. For example, abc:foo/bar
        // becomes item.abc.foo.bar.
        return Util.makeDescriptionId("item", bladeId);
    }

    /**
     * 把 {@code item.<命名空间>.<路径>} 形式的翻译键还原成刀录 id；格式不对时返回 null。
     */
    @Nullable
    public static ResourceLocation bladeIdOf(final String translationKey) {
        final String prefix = "item.";
        if (!translationKey.startsWith(prefix)) {
            return null;
        }
        final String rest = translationKey.substring(prefix.length());
        final int dot = rest.indexOf('.');
        // A dot of -1 means there is no dot, 0 means the namespace is empty, and a dot at the end
        // means the path is empty. All three cases give null.
        if (dot <= 0 || dot == rest.length() - 1) {
            return null;
        }
        // Only the first dot separates the two parts. For example, item.minecraft.diamond_sword
        // becomes minecraft:diamond_sword, and item.abc.foo.bar becomes abc:foo.bar, so a path
        // that had slashes does not come back as it was. tryParse returns null for characters an
        // id cannot contain.
        return ResourceLocation.tryParse(rest.substring(0, dot) + ":" + rest.substring(dot + 1));
    }

    // 两份快照都是整体替换的不可变表。
    private static volatile Map<String, BladifyBladeExtra> byTranslationKey = Map.of();
    /**
     * Readers get this exact immutable map, so they cannot change the snapshot.
     */
    private static volatile Map<ResourceLocation, SlashBladeDefinition> externalDefinitions = Map.of();

    private BladifyBladeExtras() {
    }

    /**
     * 整体换入一份新的扩展与定义快照。
     */
    public static void replace(final Map<ResourceLocation, BladifyBladeExtra> parsed, final Map<ResourceLocation, SlashBladeDefinition> definitions) {
        final Map<String, BladifyBladeExtra> mapped = new HashMap<>(parsed.size());
        // If two ids produce the same translation key, the one put later wins, in the order the
        // HashMap happens to iterate.
        parsed.forEach((id, extra) -> mapped.put(keyOf(id), extra));

        // Map.copyOf rejects null keys and values, so a null extra would make replace throw before
        // either field is swapped.
        byTranslationKey = Map.copyOf(mapped);
        externalDefinitions = Map.copyOf(definitions);
    }

    /**
     * 当前的外部刀录定义。
     */
    public static Map<ResourceLocation, SlashBladeDefinition> externalDefinitions() {
        return externalDefinitions;
    }

    /** 只替换外部刀录定义。 */
    public static void setExternalDefinitions(final Map<ResourceLocation, SlashBladeDefinition> definitions) {
        externalDefinitions = Map.copyOf(definitions);
    }

    /**
     * 把定义里的物品换成本 mod 的刀；已经是的话原样返回。
     */
    public static SlashBladeDefinition withOurItem(final SlashBladeDefinition definition) {
        final ResourceLocation ours = BladifyItems.BLADIFY_BLADE.getId();
        // Comparing by item id means a definition that already targets this mod's blade is
        // returned as the same instance.
        if (ours.equals(definition.getItemName())) {
            return definition;
        }
        // Only the item name changes. The name, render, state, enchantments and creative group are
        // taken from the source definition.
        return new SlashBladeDefinition(
                definition.getName(),
                ours,
                definition.getRenderDefinition(),
                definition.getStateDefinition(),
                definition.getEnchantments(),
                definition.getCreativeGroup()
        );
    }

    @Nullable
    public static BladifyBladeExtra get(@Nullable final String translationKey) {
        // Immutable maps throw on get(null), so a null key is handled here and returns null.
        return translationKey == null ? null : byTranslationKey.get(translationKey);
    }

    /** {@code definition} 自己的刀录扩展，没有就是 null。 */
    @Nullable
    public static BladifyBladeExtra extraOf(final SlashBladeDefinition definition) {
        // Looks up by the definition's own translation key, which has to match the
        // item.<namespace>.<path> form that replace produced.
        return get(definition.getTranslationKey());
    }

    @Nullable
    public static BladifyBladeExtra extraOf(final ResourceLocation bladeId) {
        // Turns the id into its translation key first, the same way replace keyed the map, so both
        // lookups agree.
        return get(keyOf(bladeId));
    }

    /** 已登记的扩展条数。 */
    public static int size() {
        // Keys that collided during replace count once, so this can be smaller than the parsed
        // map.
        return byTranslationKey.size();
    }
}
