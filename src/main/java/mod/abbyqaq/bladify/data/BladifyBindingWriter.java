/*
 * Writes, retargets and deletes the JSON files that bind an item to a blade, all under the folder
 * from BladifyExternalPacks. bind works out a file id from the blade's namespace and the item id,
 * then writes an object with a single blade key. After that, it retargets the file that governed
 * the item before, so both point at the same blade. unbind asks BladifyConversions which file
 * governs the item and deletes that file, but only if it is a regular file at the external path.
 * The methods report failure through return values and logging and do not throw.
 */
package mod.abbyqaq.bladify.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * 把转换绑定写进外部数据包目录，或从那里删掉。
 */
public final class BladifyBindingWriter {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Pretty printing keeps the files easy to edit by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private BladifyBindingWriter() {
    }

    /** 覆盖文件在外部数据包目录里的位置：{@code <目录>/<命名空间>/data/<命名空间>/<路径>}。 */
    public static Path externalFile(final ResourceLocation source) {
        // The namespace is used twice, once as the pack folder name and once as the data
        // namespace. For example, abc:x/y.json resolves to <folder>/abc/data/abc/x/y.json.
        return BladifyExternalPacks.folder()
                .resolve(source.getNamespace())
                .resolve("data")
                .resolve(source.getNamespace())
                .resolve(source.getPath());
    }

    /**
     * 绑定文件的资源 id：{@code <命名空间>:bladify_conversion/<物品命名空间>/<物品路径>.json}。
     */
    public static ResourceLocation sourceId(final String ownerNamespace, final ResourceLocation itemId) {
        // For item minecraft:stick and owner abc, this gives abc:<DIRECTORY>/minecraft/stick.json.
        // The .json suffix is part of the id, so the id names the file itself.
        return ResourceLocation.fromNamespaceAndPath(ownerNamespace, BladifyConversions.DIRECTORY + "/" + itemId.getNamespace() + "/" + itemId.getPath() + ".json");
    }

    /**
     * @return {@code 0=写盘失败 / 1=已写入 / 2=已写入，且物品原先所在的覆盖也改指到这把刀}
     */
    public static int bind(final ResourceLocation itemId, final ResourceLocation bladeId) {
        // The file belongs to the blade's namespace. Binding one item to blades from two
        // namespaces therefore produces two separate files.
        final ResourceLocation source = sourceId(bladeId.getNamespace(), itemId);
        // 写盘之前先记下这件物品原来由哪份覆盖管着。
        final ResourceLocation previous = BladifyConversions.sourceForItem(itemId);

        final Path out = externalFile(source);
        try {
            // Writing into a directory that does not exist would throw, so the parent directories
            // are created first.
            Files.createDirectories(out.getParent());
            final JsonObject json = new JsonObject();
            json.addProperty("blade", bladeId.toString());
            // With the default options, writeString creates the file or truncates an existing one.
            // An older binding from the same namespace is simply replaced.
            Files.writeString(out, GSON.toJson(json), StandardCharsets.UTF_8);
            LOGGER.info("已写入转换覆盖 {}（{} -> {}）", out, itemId, bladeId);
        } catch (final IOException exception) {
            LOGGER.error("写入转换覆盖 {} 失败", out, exception);
            // On a write failure, this returns before the previous file is touched.
            return 0;
        }

        // Returns 1 in three cases: there was no earlier file, the earlier file is the one just
        // written, or the rewrite failed. Only a successful rewrite of a different file leads to
        // 2.
        if (previous == null || previous.equals(source) || !rewrite(previous, bladeId)) {
            return 1;
        }

        LOGGER.info("转换覆盖 {} 也改指到 {}（同一个物品原来由它管着）", previous, bladeId);
        return 2;
    }

    /**
     * 把外部数据包里一份现成的覆盖文件的 {@code blade} 改成 {@code bladeId}，其余键原样保留。
     *
     * @return 是否真的写了盘
     */
    public static boolean rewrite(final ResourceLocation source, final ResourceLocation bladeId) {
        final Path path = externalFile(source);
        // A file that cannot be read at the external path stays as it is, and the method returns
        // false.
        if (!Files.isReadable(path)) {
            LOGGER.warn("转换覆盖 {} 在磁盘上找不到（{}），没法改指", source, path);
            return false;
        }
        try {
            // The catch below covers Exception, so malformed JSON also ends in false rather than
            // an exception.
            final JsonElement element = JsonParser.parseString(Files.readString(path, StandardCharsets.UTF_8));
            if (!element.isJsonObject()) {
                LOGGER.warn("转换覆盖 {} 不是一个 JSON 对象，没法改指", source);
                return false;
            }
            final JsonObject json = element.getAsJsonObject();
            // addProperty replaces an existing blade entry in place, so the key never appears
            // twice.
            json.addProperty("blade", bladeId.toString());
            Files.writeString(path, GSON.toJson(json), StandardCharsets.UTF_8);
            return true;
        } catch (final Exception exception) {
            LOGGER.error("改写转换覆盖 {} 失败", path, exception);
            return false;
        }
    }

    /**
     * 删掉 {@code itemId} 当前绑定所在的那份外部覆盖文件。不在外部数据包目录里的删不了。
     *
     * @return 被删掉的覆盖的资源 id；没有绑定或删不了时为 null
     */
    @Nullable
    public static ResourceLocation unbind(final ResourceLocation itemId) {
        // Null means no loaded binding is known for the item, so nothing is deleted.
        final ResourceLocation source = BladifyConversions.sourceForItem(itemId);
        if (source == null) {
            return null;
        }

        // 只删外部数据包目录里的文件。
        final Path out = externalFile(source);
        // isRegularFile is also false for a missing path or a directory. In those cases the
        // binding stays.
        if (!Files.isRegularFile(out)) {
            LOGGER.warn("转换覆盖 {} 不在外部数据包目录里（{}），删不了 —— 它多半来自模组 / 资源包", source, out);
            return null;
        }

        try {
            // A failed delete also returns null, so a caller cannot tell it apart from the item
            // having no binding.
            Files.delete(out);
            LOGGER.info("已删除转换覆盖 {}（解除 {} 的转换绑定）", out, itemId);
            return source;
        } catch (final IOException exception) {
            LOGGER.error("删除转换覆盖 {} 失败", out, exception);
            return null;
        }
    }
}
