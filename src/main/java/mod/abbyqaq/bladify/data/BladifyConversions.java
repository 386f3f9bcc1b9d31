/*
 * Maps held items to SlashBlade blade definitions using conversion files from datapacks. parse
 * turns one file into a Parsed entry: the item id comes from the file path, and the blade id comes
 * from the "blade" field, checked against a BladeLookup. put collects entries into a map from
 * newIndex, and replace then publishes that map together with a reverse blade-to-source table. At
 * runtime find and bladeForItem use the published table and return a blade only when the blade's
 * declared original item is the item being held.
 */
package mod.abbyqaq.bladify.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.Reader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * 转换覆盖表。
 *
 * <p>数据包里写：
 * <ul>
 *     <li>{@code data/<ns>/bladify_conversion/<物品命名空间>/<物品路径>.json}——放哪里
 *         就是哪个物品，文件路径就是物品 id；</li>
 *     <li>{@code "blade": "<目标刀>"}——要变成哪把刀定义，可以写数据包路径或刀 id。</li>
 * </ul>
 */
public final class BladifyConversions {

    private BladifyConversions() {}

    /**
     * @param itemId 哪个物品——{@link BuiltInRegistries#ITEM} 里能查到的 id，
     *               由转换文件的路径得来
     * @param target 手持它时被换成的刀定义（见 {@link Target}）
     */
    public record Parsed(ResourceLocation itemId, Target target) {}

    private static final Logger LOGGER = LogUtils.getLogger();

    /** 数据包里转换文件所在的目录名。 */
    public static final String DIRECTORY = "bladify_conversion";

    /** SlashBlade 刀定义所在目录。 */
    private static final String BLADE_DIRECTORY = "slashblade/named_blades";

    /**
     * The same suffix is stripped from conversion file paths in toItemId and from "blade" values
     * in readBladeId.
     */
    private static final String SUFFIX = ".json";

    /**
     * 一次转换覆盖写定的结果。
     *
     * <p>{@code itemStack} 是刀定义里配的原物品，没配时为空栈；{@code source} 是声明它的
     * 转换文件路径。
     */
    public record Target(ResourceLocation bladeId, ItemStack itemStack, ResourceLocation source) {}

    /**
     * 内存里就两张表：{@link #byItem}（物品 id → 目标）和它的反向 {@link #byBlade}
     * （刀 id → 声明它的数据包路径）。
     *
     * <p>两张表都由 {@link #replace} 整体替换，读方只会看到替换后的不可变快照。
     */
    private static volatile Map<ResourceLocation, Target> byItem = Map.of();
    /**
     * Holds one source path per blade, even when several items point at the same blade.
     */
    private static volatile Map<ResourceLocation, ResourceLocation> byBlade = Map.of();

    /** 全量替换为新解析的那一份。 */
    public static void replace(Map<ResourceLocation, Target> parsed) {
        // Map.copyOf throws on null keys or values, so an entry with a null target stops the
        // publish before either table changes.
        byItem = Map.copyOf(parsed);
        Map<ResourceLocation, ResourceLocation> reversed = new HashMap<>(parsed.size());
        // When several items name the same blade, the entry visited last overwrites the earlier
        // ones here, so sourceOf gives only one of them; claimsOn lists every one.
        parsed.forEach((itemId, target) -> reversed.put(target.bladeId(), target.source()));
        byBlade = Map.copyOf(reversed);
    }

    /** 当前表的副本。可改。 */
    public static Map<ResourceLocation, Target> snapshot() {
        // A new HashMap is returned so that callers can edit it without affecting the published
        // immutable table.
        return new HashMap<>(byItem);
    }

    /** 这个 blade id 有没有被某条转换覆盖声明过（不管对应哪个物品）。 */
    public static boolean isClaimed(ResourceLocation bladeId) {
        return byBlade.containsKey(bladeId);
    }

    /** 声明这把刀的那个数据包文件路径；没人声明返回 null。 */
    @Nullable
    public static ResourceLocation sourceOf(ResourceLocation bladeId) {
        return byBlade.get(bladeId);
    }

    /**
     * 声明这把刀的全部转换 entry——物品 id → 声明它的数据包路径。
     * 同一把刀可以被多个物品挂。
     */
    public static Map<ResourceLocation, ResourceLocation> claimsOn(ResourceLocation bladeId) {
        Map<ResourceLocation, ResourceLocation> claims = new LinkedHashMap<>();
        // byItem is keyed by item, so this scans every entry and keeps only those whose target is
        // this blade.
        byItem.forEach((itemId, target) -> {
            if (target.bladeId().equals(bladeId)) {
                claims.put(itemId, target.source());
            }
        });
        return claims;
    }

    /** 声明这个物品的转换文件路径；没有返回 null。 */
    @Nullable
    public static ResourceLocation sourceForItem(ResourceLocation itemId) {
        Target target = byItem.get(itemId);
        return target == null ? null : target.source();
    }

    public static int size() {
        return byItem.size();
    }

    /**
     * 这件手持的物品，是否有转换覆盖；有就返回它指向的刀 id，没有返回 null。
     *
     * <p>物品 id 取自 {@link BuiltInRegistries#ITEM}。目标刀没配原物品、或配的原物品
     * 和手持的对不上时，告一声并返回 null。
     */
    @Nullable
    public static ResourceLocation find(ItemStack held) {
        if (held.isEmpty()) {
            return null;
        }
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(held.getItem());
        Target target = byItem.get(itemId);
        if (target == null) {
            return null;
        }
        // 刀定义没配原物品时是空栈，认不出它认领哪个物品。
        ItemStack declared = target.itemStack();
        // An empty stack is let through by parse and rejected only at this point, every time the
        // item is held.
        if (declared.isEmpty()) {
            LOGGER.warn("转换覆盖 {} 指向的刀 {} 没有配 bladify.itemstack，无法确认它认领哪个物品 —— 本次不走覆盖",
                    pathOf(itemId), target.bladeId());
            return null;
        }
        // 刀认领的原物品得是手上持的这件。
        if (!held.is(declared.getItem())) {
            LOGGER.warn("转换覆盖 {} 指向的刀 {} 配的原物品是 {}，和 {} 对不上 —— 本次不走覆盖",
                    pathOf(itemId), target.bladeId(), BuiltInRegistries.ITEM.getKey(declared.getItem()), itemId);
            return null;
        }
        return target.bladeId();
    }

    /** 与 {@link #find} 同样的校验，但不打日志。 */
    @Nullable
    public static ResourceLocation bladeForItem(ItemStack held) {
        if (held.isEmpty()) {
            return null;
        }
        Target target = byItem.get(BuiltInRegistries.ITEM.getKey(held.getItem()));
        if (target == null) {
            return null;
        }
        ItemStack declared = target.itemStack();
        // Makes the same decision as find, with the empty check and the item match combined into
        // one expression.
        return !declared.isEmpty() && held.is(declared.getItem()) ? target.bladeId() : null;
    }

    /**
     * 解析一个转换文件。出错时记一条 ERROR 并返回 null。
     *
     * @param filePath 文件路径，由它得出物品 id
     * @param blades   按刀 id 查刀定义里配的原物品
     */
    @Nullable
    public static Parsed parse(ResourceLocation filePath, Reader reader, BladeLookup blades) {
        JsonObject root;
        try {
            // Syntax errors and read failures both end up in the catch below, so a bad file logs
            // one error and is skipped.
            JsonElement json = JsonParser.parseReader(reader);
            if (!json.isJsonObject()) {
                LOGGER.error("[{}] 顶层必须是一个 JSON 对象", filePath);
                return null;
            }
            root = json.getAsJsonObject();
        } catch (Exception e) {
            LOGGER.error("[{}] JSON 语法有误: {}", filePath, e.getMessage());
            return null;
        }
        // The path is checked only after the JSON is valid, so a file with broken syntax reports
        // the syntax error first.
        ResourceLocation itemId = toItemId(filePath);
        if (itemId == null) {
            LOGGER.error("[{}] 路径不对：应当形如 {}/<物品命名空间>/<物品路径>{}（对照一下上面这条路径里 \"{}\" 和结尾的 \".json\" 还在不在）",
                    filePath, DIRECTORY, SUFFIX, DIRECTORY + "/");
            return null;
        }
        JsonElement bladeElement = root.get("blade");
        // Any primitive is accepted here, so a number or boolean is turned into text by
        // getAsString and then read as a blade id.
        if (bladeElement != null && bladeElement.isJsonPrimitive()) {
            ResourceLocation bladeId = readBladeId(bladeElement.getAsString());
            if (bladeId == null) {
                LOGGER.error("[{}] \"blade\": \"{}\" 认不出是哪把刀（可以写数据包路径 test/slashblade/named_blades/bbb.json、test/bbb.json，或刀 id test:bbb）",
                        filePath, bladeElement.getAsString());
                return null;
            }
            // null means the blade does not exist. An empty stack is not null and still passes.
            ItemStack declared = blades.itemStackOf(bladeId);
            if (declared == null) {
                LOGGER.error("[{}] 指向的刀 {} 不存在（没找到 data/{}/{}/{}{}）",
                        filePath, bladeId, bladeId.getNamespace(), BLADE_DIRECTORY, bladeId.getPath(), SUFFIX);
                return null;
            }
            return new Parsed(itemId, new Target(bladeId, declared, filePath));
        }
        LOGGER.error("[{}] 缺少 \"blade\"（要指向一个刀数据包，比如 \"test/bbb.json\" 或 \"test:bbb\"）",
                filePath);
        return null;
    }

    /** 按刀 id 查刀定义里配的原物品；刀不存在返回 null。 */
    public interface BladeLookup {
        @Nullable
        ItemStack itemStackOf(ResourceLocation bladeId);
    }

    /** 把一条解析结果放进表里；同一物品被后来的定义换了目标时记一笔。 */
    public static void put(Map<ResourceLocation, Target> accepted, Parsed parsed) {
        // When the same item is put twice, the later entry wins. A message is logged only if the
        // blade changes.
        Target previous = accepted.put(parsed.itemId(), parsed.target());
        if (previous != null && !previous.bladeId().equals(parsed.target().bladeId())) {
            LOGGER.info("{} 的转换覆盖被后来的定义覆盖：{} -> {}",
                    parsed.itemId(), previous.bladeId(), parsed.target().bladeId());
        }
    }

    public static Map<ResourceLocation, Target> newIndex() {
        // Keeps insertion order, so a later put for the same item replaces the earlier entry in
        // place.
        return new LinkedHashMap<>();
    }

    /**
     * 把 {@code data/<ns>/bladify_conversion/<...>.json} 的路径还原成物品 id。
     *
     * <p>目录下第一层是物品命名空间、第二层是物品路径：把这个斜杠换成 {@code :}。
     * 不成形（没有命名空间、物品路径为空、带了多余的层级）一律返回 null。
     */
    @Nullable
    public static ResourceLocation toItemId(ResourceLocation file) {
        String path = file.getPath();
        String root = DIRECTORY + "/";
        // Only the part after data/<ns>/ is checked, so the datapack namespace does not affect the
        // item id.
        if (!path.startsWith(root) || !path.endsWith(SUFFIX)) {
            return null;
        }
        String relative = path.substring(root.length(), path.length() - SUFFIX.length());
        int first = relative.indexOf('/');
        // 没有这一层、或者物品路径只是个空串，都拼不出物品 id。
        if (first <= 0 || first == relative.length() - 1) {
            return null;
        }
        if (relative.indexOf('/', first + 1) >= 0) {
            // 命名空间之后只能是物品路径本身，不是子目录。
            return null;
        }
        // Example: bladify_conversion/minecraft/iron_sword.json gives the relative path
        // minecraft/iron_sword, first is 9, and the result is minecraft:iron_sword. tryParse
        // returns null for characters a ResourceLocation does not allow.
        return ResourceLocation.tryParse(relative.substring(0, first) + ":" + relative.substring(first + 1));
    }

    /**
     * 把 {@code "blade"} 里写的刀名还原成 id。
     *
     * <p>以 {@code .json} 结尾时按数据包路径读：{@code <ns>/slashblade/named_blades/<path>.json}
     * 或 {@code <ns>/<path>.json}；否则按刀 id 读。认不出返回 null。
     */
    @Nullable
    public static ResourceLocation readBladeId(String raw) {
        // Backslashes are turned into forward slashes so that Windows-style paths are read the
        // same way.
        String text = raw.trim().replace('\\', '/');
        if (text.isEmpty()) {
            return null;
        }
        if (text.endsWith(SUFFIX)) {
            text = text.substring(0, text.length() - SUFFIX.length());
            String bladePrefix = BLADE_DIRECTORY + "/";
            int slash = text.indexOf('/');
            if (slash <= 0) {
                return null;
            }
            String namespace = text.substring(0, slash);
            String rest = text.substring(slash + 1);
            // Example: test/slashblade/named_blades/bbb.json becomes namespace test with rest
            // slashblade/named_blades/bbb, the prefix is stripped, and the result is test:bbb.
            // test/bbb.json also gives test:bbb, and test/sub/bbb.json gives test:sub/bbb.
            String path = rest.startsWith(bladePrefix) ? rest.substring(bladePrefix.length()) : rest;
            return path.isEmpty() ? null : ResourceLocation.tryParse(namespace + ":" + path);
        }
        // test:bbb is read directly, while text with no colon gets the minecraft namespace.
        return ResourceLocation.tryParse(text);
    }

    private static String pathOf(ResourceLocation itemId) {
        // Rebuilds the conversion path from the item id for log messages, without the datapack
        // namespace.
        return DIRECTORY + "/" + itemId.getNamespace() + "/" + itemId.getPath() + SUFFIX;
    }
}
