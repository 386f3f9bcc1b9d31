package mod.abbyqaq.bladify.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import mod.abbyqaq.bladify.init.BladifyItems;

import mods.flammpfeil.slashblade.client.renderer.CarryType;
import mods.flammpfeil.slashblade.registry.slashblade.SlashBladeDefinition;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Bladify 刀附加数据的重载监听器。<p>
 *
 * 读取 {@code slashblade/named_blades} 下刀定义文件里的 {@code "bladify"} 段，以及 {@code bladify_conversion}
 * 下的物品转换覆盖；数据包里的与 {@link BladifyExternalPacks#folder()} 下外置包里的都会扫描，
 * 外置包里的刀定义还会被读成 {@link SlashBladeDefinition}。
 */
public class BladifyBladeReloadListener extends SimplePreparableReloadListener<BladifyBladeReloadListener.Loaded> {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** 命名刀定义所在子目录，文件名即刀名 ID。 */
    private static final String DIRECTORY = "slashblade/named_blades";
    /** Bladify 附加字段在刀定义文件里的段键。 */
    private static final String SECTION = "bladify";
    /**
     * Used both to filter files and to strip the extension from blade names.
     */
    private static final String SUFFIX = ".json";

    private final RegistryAccess registries;

    public record Loaded(Map<ResourceLocation, BladifyBladeExtra> extras,
                         Map<ResourceLocation, SlashBladeDefinition> externalDefinitions,
                         Map<ResourceLocation, BladifyConversions.Target> conversions) {
    }

    public BladifyBladeReloadListener(RegistryAccess registries) {
        this.registries = registries;
    }

    @Override
    protected Loaded prepare(ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<ResourceLocation, BladifyBladeExtra> extras = new HashMap<>();
        RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, registries);
        // 记下已提示过的刀，同一把刀的警告只报一次
        Set<ResourceLocation> advised = new HashSet<>();

        for (var entry : resourceManager.listResources(
                DIRECTORY, path -> path.getPath().endsWith(SUFFIX)).entrySet()) {
            ResourceLocation packId = entry.getKey();
            ResourceLocation bladeId = toBladeId(packId);
            if (bladeId == null) continue;

            // The reader is closed even when parsing throws. Each failure is logged for its own
            // file, and the loop continues.
            try (Reader reader = entry.getValue().openAsReader()) {
                readOne(bladeId, packId.toString(), reader, ops, extras, null, advised);
            } catch (Exception e) {
                LOGGER.error("[{}] 读取失败", packId, e);
            }
        }

        Map<ResourceLocation, SlashBladeDefinition> externalDefinitions = new HashMap<>();
        // external collects every decoded external definition. externalDefinitions receives them
        // file by file and is the map handed to apply.
        Map<ResourceLocation, SlashBladeDefinition> external = new HashMap<>();
        scanExternalFolder(extras, externalDefinitions, external, ops, advised);

        // Conversions are read after all blade files so the lookup can resolve blades defined in
        // this same reload, including external ones.
        Map<ResourceLocation, BladifyConversions.Target> conversions = BladifyConversions.newIndex();
        BladifyConversions.BladeLookup blades = bladeLookup(externalDefinitions, external, extras);
        readConversions(resourceManager, conversions, blades);
        // External conversion files are put into the same index after the data-pack ones.
        scanExternalConversions(conversions, blades);
        return new Loaded(extras, externalDefinitions, conversions);
    }

    @Override
    protected void apply(Loaded loaded, ResourceManager resourceManager, ProfilerFiller profiler) {
        // prepare only fills fresh maps. The shared tables are replaced here, and
        // SimplePreparableReloadListener runs this only after prepare has finished.
        BladifyBladeExtras.replace(loaded.extras(), loaded.externalDefinitions());
        BladifyConversions.replace(loaded.conversions());
        LOGGER.info("已加载 {} 条 Bladify 拔刀附加数据（其中 {} 条来自外部目录）、{} 个物品的转换覆盖",
                BladifyBladeExtras.size(), loaded.externalDefinitions().size(), BladifyConversions.size());
    }

    /**
     * 按刀名 ID 找刀：未知的刀返回 null。给了 {@code parsedExtras} 时只查这次刚读到的附加数据，
     * 否则从刀定义取已登记的附加数据；有定义但没有附加数据时返回 {@link ItemStack#EMPTY}。
     */
    private static BladifyConversions.BladeLookup bladeLookup(
            Map<ResourceLocation, SlashBladeDefinition> registryExternal,
            Map<ResourceLocation, SlashBladeDefinition> freshExternal,
            @Nullable Map<ResourceLocation, BladifyBladeExtra> parsedExtras) {
        // Unknown blades give null, and a known definition without extra data gives
        // ItemStack.EMPTY. The first map is checked before the freshly read one.
        return bladeId -> {
            // With parsed extras the lookup only uses data from the current scan and never reads
            // the registered extras table, so prepare does not depend on the previous reload's
            // state.
            if (parsedExtras != null) {
                BladifyBladeExtra parsed = parsedExtras.get(bladeId);
                if (parsed != null) return parsed.itemStack();
                var registry = registryExternal.get(bladeId);
                if (registry == null) {
                    registry = freshExternal.get(bladeId);
                }
                if (registry == null) return null;
                return ItemStack.EMPTY;
            }
            var registry = registryExternal.get(bladeId);
            if (registry == null) {
                registry = freshExternal.get(bladeId);
            }
            if (registry == null) return null;
            var extra = BladifyBladeExtras.extraOf(registry);
            return extra == null ? ItemStack.EMPTY : extra.itemStack();
        };
    }

    /** 读数据包里的转换覆盖。 */
    private static void readConversions(ResourceManager resourceManager, Map<ResourceLocation, BladifyConversions.Target> conversions,
                                        BladifyConversions.BladeLookup blades) {
        Map<ResourceLocation, Resource> files = resourceManager.listResources(BladifyConversions.DIRECTORY,
                path -> path.getPath().endsWith(SUFFIX));
        for (ResourceLocation packId : files.keySet()) {
            try (var reader = files.get(packId).openAsReader()) {
                var parsed = BladifyConversions.parse(packId, reader, blades);
                if (parsed != null) BladifyConversions.put(conversions, parsed);
            } catch (Exception e) {
                LOGGER.error("[{}] 转换覆盖读取失败", packId, e);
            }
        }
    }

    /** 扫描外置包 {@code <包>/data/<命名空间>/bladify_conversion} 下的转换覆盖。 */
    private static void scanExternalConversions(Map<ResourceLocation, BladifyConversions.Target> conversions,
                                                BladifyConversions.BladeLookup blades) {
        Path dir = BladifyExternalPacks.folder();
        if (!Files.isDirectory(dir)) return;
        try (Stream<Path> packDirs = Files.list(dir)) {
            for (Path pack : packDirs.filter(Files::isDirectory).toList()) {
                Path data = pack.resolve("data");
                if (!Files.isDirectory(data)) continue;
                try (Stream<Path> namespaceDirs = Files.list(data)) {
                    for (Path nsDir : namespaceDirs.filter(Files::isDirectory).toList()) {
                        Path conversionDir = nsDir.resolve(BladifyConversions.DIRECTORY);
                        if (!Files.isDirectory(conversionDir)) continue;
                        String namespace = nsDir.getFileName().toString();
                        scanConversionFiles(namespace, conversionDir, conversions, blades);
                    }
                }
            }
        } catch (IOException e) {
            LOGGER.warn("扫描 {} 下的转换覆盖失败", dir, e);
        }
    }

    private static void scanConversionFiles(String namespace, Path conversionDir, Map<ResourceLocation, BladifyConversions.Target> conversions,
                                            BladifyConversions.BladeLookup blades) throws IOException {
        try (Stream<Path> files = Files.walk(conversionDir)) {
            for (Path file : files.filter(Files::isRegularFile)
                    .filter(path -> path.getFileName().toString().endsWith(SUFFIX)).toList()) {
                // Backslashes are turned into slashes so Windows paths still form valid resource
                // paths.
                String relative = conversionDir.relativize(file).toString().replace('\\', '/');
                try (var reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    ResourceLocation packId = ResourceLocation.fromNamespaceAndPath(namespace,
                            BladifyConversions.DIRECTORY + "/" + relative);
                    var parsed = BladifyConversions.parse(packId, reader, blades);
                    if (parsed != null) BladifyConversions.put(conversions, parsed);
                } catch (Exception e) {
                    LOGGER.error("[{}] 转换覆盖读取失败", file, e);
                }
            }
        }
    }

    /** 只重扫外置包：替换外置刀定义，并把外置转换覆盖叠加到当前转换表上。 */
    public static void rescanExternal(RegistryAccess registries) {
        RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, registries);
        Map<ResourceLocation, SlashBladeDefinition> external = new HashMap<>();
        Map<ResourceLocation, BladifyBladeExtra> scratch = new HashMap<>();
        // The merged map is discarded. scratch keeps the external "bladify" sections so the lookup
        // below can return their item stacks.
        scanExternalFolder(scratch, new HashMap<>(), external, ops, null);
        BladifyBladeExtras.setExternalDefinitions(external);
        // Starts from the current table so data-pack conversions are kept; only external files are
        // read on top of it.
        Map<ResourceLocation, BladifyConversions.Target> conversions = BladifyConversions.snapshot();
        // The first map is empty, so only definitions found in this rescan are considered.
        scanExternalConversions(conversions, bladeLookup(new HashMap<>(), external, scratch));
        BladifyConversions.replace(conversions);
    }

    /** 扫描外置包 {@code <包>/data/<命名空间>/slashblade/named_blades} 下的刀定义。 */
    private static void scanExternalFolder(@Nullable Map<ResourceLocation, BladifyBladeExtra> out,
                                           Map<ResourceLocation, SlashBladeDefinition> merged,
                                           Map<ResourceLocation, SlashBladeDefinition> external,
                                           RegistryOps<JsonElement> ops, @Nullable Set<ResourceLocation> advised) {
        Path dir = BladifyExternalPacks.folder();
        if (!Files.isDirectory(dir)) return;
        try (Stream<Path> packDirs = Files.list(dir)) {
            for (Path pack : packDirs.filter(Files::isDirectory).toList()) {
                Path data = pack.resolve("data");
                if (!Files.isDirectory(data)) continue;
                try (Stream<Path> namespaceDirs = Files.list(data)) {
                    for (Path nsDir : namespaceDirs.filter(Files::isDirectory).toList()) {
                        Path bladesDir = nsDir.resolve(DIRECTORY);
                        if (!Files.isDirectory(bladesDir)) continue;
                        String namespace = nsDir.getFileName().toString();
                        scanBladeFiles(namespace, bladesDir, ops, out, merged, external, advised);
                    }
                }
            }
        } catch (IOException e) {
            LOGGER.warn("扫描 {} 失败", dir, e);
        }
    }

    private static void scanBladeFiles(String namespace, Path bladesDir, RegistryOps<JsonElement> ops,
                                       @Nullable Map<ResourceLocation, BladifyBladeExtra> out,
                                       Map<ResourceLocation, SlashBladeDefinition> merged,
                                       Map<ResourceLocation, SlashBladeDefinition> external,
                                       @Nullable Set<ResourceLocation> advised) throws IOException {
        try (Stream<Path> files = Files.walk(bladesDir)) {
            for (Path file : files.filter(Files::isRegularFile)
                    .filter(path -> path.getFileName().toString().endsWith(SUFFIX)).toList()) {
                String name = bladesDir.relativize(file).toString().replace('\\', '/');
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    ResourceLocation bladeId = ResourceLocation.fromNamespaceAndPath(namespace,
                            name.substring(0, name.length() - SUFFIX.length()));
                    readOne(bladeId, file.toString(), reader, ops, out, external, advised);
                    // Reads back what readOne stored. If this file failed to decode, an earlier
                    // file with the same id may still be present here.
                    SlashBladeDefinition disk = external.get(bladeId);
                    if (disk != null) merged.put(bladeId, disk);
                } catch (Exception e) {
                    LOGGER.error("[{}] 读取失败", file, e);
                }
            }
        }
    }

    /**
     * 读一份刀定义文件：{@code external} 非空时读成 SlashBlade 刀定义，{@code out} 非空时读出 {@code "bladify"} 段；
     * {@code advised} 非空时每把刀的提示只报一次。
     */
    private static void readOne(ResourceLocation bladeId, String origin, Reader reader, RegistryOps<JsonElement> ops,
            @Nullable Map<ResourceLocation, BladifyBladeExtra> out,
            @Nullable Map<ResourceLocation, SlashBladeDefinition> external,
            @Nullable Set<ResourceLocation> advised) throws IOException {
        JsonElement json = JsonParser.parseReader(reader);
        // Top-level arrays and primitives are skipped without a log entry.
        if (!json.isJsonObject()) return;
        JsonObject root = json.getAsJsonObject();

        // This is null during the data-pack pass, so data-pack files only contribute their
        // "bladify" section here; only external files are decoded into definitions.
        if (external != null) {
            SlashBladeDefinition.CODEC.parse(ops, root)
                    .resultOrPartial(error -> LOGGER.error("[{}] 刀定义解析失败: {}{}",
                            origin, error, hintFor(error)))
                    .ifPresent(definition -> external.put(bladeId, BladifyBladeExtras.withOurItem(definition)));
        }
        // When out is null only the definition is read, and the advisory warnings are skipped.
        if (out == null) return;

        JsonObject section = root.getAsJsonObject(SECTION);
        if (section == null) return;

        BladifyBladeExtra.CODEC.parse(ops, section)
                .resultOrPartial(error -> LOGGER.error("[{}] bladify 段解析失败: {}", origin, error))
                .ifPresent(extra -> out.put(bladeId, extra.withFileInfo(
                        readResourceLocation(root, "render", "model"),
                        readResourceLocation(root, "render", "texture"),
                        readCarryType(root),
                        hasCombatProperties(root),
                        readDestructable(root))));

        // Set.add returns false for an id already seen, so a blade found in both a data pack and
        // an external pack is warned about only once. Passing null, as rescanExternal does, turns
        // these warnings off.
        if (advised != null && advised.add(bladeId)) {
            warnIfNotOurItem(origin, root);
            warnIfOldNameFlag(origin, section);
            warnIfOldOverrideFlag(origin, section);
        }
    }

    /** 提示已废弃的 {@code use_item_name}。 */
    private static void warnIfOldNameFlag(String packId, JsonObject section) {
        if (!section.has("use_item_name")) return;
        LOGGER.warn("[{}] 的 use_item_name 已废弃，改成了意思相反的 use_translation_key（true = 用数据包定义自己的名字即翻译键；默认 false = 用物品的名字）",
                packId);
    }

    /** 提示已删除的 {@code override_conversion}。 */
    private static void warnIfOldOverrideFlag(String packId, JsonObject section) {
        if (!section.has("override_conversion")) return;
        LOGGER.warn("[{}] 的 override_conversion 已删除，不再有任何效果 —— 现在由 bladify_conversion/<物品命名空间>/<物品路径>.json 里的一条 \"blade\" 指定认领关系",
                packId);
    }

    /** 数字字段写成带引号的字符串时给出提示。 */
    private static String hintFor(String error) {
        // Only the start of the codec message is matched, and a null message gives no hint.
        return error != null && error.startsWith("Not a number")
                ? "（数字字段要写裸数字，不能带引号：\"attack_base\": 5000 而不是 \"5000\"）"
                : "";
    }

    /** {@code slashblade/named_blades/<path>.json} → 刀名 ID {@code <ns>:<path>} */
    private static ResourceLocation toBladeId(ResourceLocation packId) {
        String path = packId.getPath();
        // Skips the directory prefix and its slash, so "slashblade/named_blades/foo/bar.json"
        // gives the blade name "foo/bar" in the file's namespace.
        int start = DIRECTORY.length() + 1;
        // A path with nothing between the prefix and ".json" yields null, and prepare skips that
        // file.
        if (path.length() <= start + SUFFIX.length()) return null;
        String logical = path.substring(start, path.length() - SUFFIX.length());
        return ResourceLocation.fromNamespaceAndPath(packId.getNamespace(), logical);
    }

    /** 读取刀定义文件顶层的 {@code <object>.<field>} 为 id。 */
    private static ResourceLocation readResourceLocation(JsonObject root, String object, String field) {
        JsonObject values = root.getAsJsonObject(object);
        // A missing object, a missing field or a non-primitive value gives null; tryParse also
        // yields null for an invalid id.
        if (values == null || !values.has(field) || !values.get(field).isJsonPrimitive()) return null;
        return ResourceLocation.tryParse(values.get(field).getAsString());
    }

    /** 读 {@code render.carry_type}，缺省/解析失败返回 null。 */
    private static @Nullable CarryType readCarryType(JsonObject root) {
        JsonObject render = root.getAsJsonObject("render");
        if (render == null || !render.has("carry_type")) return null;
        // Parse errors are logged and treated as if the field were absent, so the blade still
        // loads.
        return CarryType.CODEC.parse(JsonOps.INSTANCE, render.get("carry_type"))
                .resultOrPartial(error -> LOGGER.warn("carry_type 解析失败，用默认值: {}", error))
                .orElse(null);
    }

    /** 读 {@code properties.destructable}，缺省为 false。 */
    private static boolean readDestructable(JsonObject root) {
        JsonObject properties = root.getAsJsonObject("properties");
        if (properties == null || !properties.has("destructable")) return false;
        JsonElement value = properties.get("destructable");
        // Non-primitive values count as false.
        return value.isJsonPrimitive() && value.getAsBoolean();
    }

    /** {@code properties} 里是否写了 {@code attack_base} 或 {@code max_damage}。 */
    private static boolean hasCombatProperties(JsonObject root) {
        JsonElement value = root.get("properties");
        // A "properties" field that is not an object counts as having no combat properties.
        if (value == null || !value.isJsonObject()) return false;

        JsonObject values = value.getAsJsonObject();
        return values.has("attack_base") || values.has("max_damage");
    }

    /** {@code item} 不是 Bladify 自己的刀物品时提示。 */
    private static void warnIfNotOurItem(String packId, JsonObject root) {
        JsonElement item = root.get("item");
        // This is null both when "item" is absent and when it is not a primitive.
        String value = item != null && item.isJsonPrimitive() ? item.getAsString() : null;
        String expected = BladifyItems.BLADIFY_BLADE.getId().toString();
        if (!expected.equals(value)) {
            LOGGER.warn("[{}] 的 item 是 {}，不是 {} —— 这把刀不会是 BladifyBladeItem，渲染覆盖 / 转换 / 名字规则都不会生效（只有转换路径不受影响）",
                    packId, value == null ? "未写（SlashBlade 默认用 slashblade:slashblade）" : value, expected);
        }
    }
}
