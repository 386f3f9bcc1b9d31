package mod.abbyqaq.bladify.data;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.FileUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.FolderRepositorySource;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.repository.RepositorySource;
import net.minecraft.world.level.validation.DirectoryValidator;
import net.neoforged.fml.loading.FMLPaths;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * 把 {@code <gameDir>/bladify_datapacks/} 里的数据包通过 SERVER_DATA 通道接进来。
 *
 * <p>每个子目录或 zip 的形态跟普通数据包一样：自己的 {@code pack.mcmeta}、
 * {@code data/&lt;ns&gt;/...} 目录等。
 */
public final class BladifyExternalPacks {

    private BladifyExternalPacks() {}

    private static final Logger LOGGER = LogUtils.getLogger();

    /** 仓库目录名，相对 gameDir。 */
    public static final String FOLDER_NAME = "bladify_datapacks";

    /**
     * Pack id 前缀——外部数据包在 {@code PackRepository} 里的 id 是
     * {@code bladify/<文件夹名>}。
     */
    public static final String PACK_ID_PREFIX = "bladify/";

    /** 不拦任何路径（包括符号链接）。 */
    private static final DirectoryValidator VALIDATOR = new DirectoryValidator(path -> true);

    /** 必选、放在顶部（{@link Pack.Position#TOP}）、位置不固定。 */
    private static final PackSelectionConfig SELECTION = new PackSelectionConfig(true, Pack.Position.TOP, false);

    /**
     * `true` marks packs from this source to be added automatically, without the player enabling
     * them.
     */
    private static final PackSource SOURCE = PackSource.create(
            name -> Component.translatable("pack.nameAndSource", name, Component.translatable("pack.source.bladify"))
                    .withStyle(ChatFormatting.GRAY),
            true
    );

    public static Path folder() {
        // The path is resolved on every call rather than cached.
        return FMLPaths.GAMEDIR.get().resolve(FOLDER_NAME);
    }

    public static RepositorySource repositorySource() {
        return new Source(folder());
    }

    /**
     * 列出仓库目录里装着的包文件夹——诊断用。
     *
     * <p>目录不存在或 IO 出错时返回 {@code null}；扫到 0 个包返回空集合。
     * 和 {@link #repositorySource()} 共用同一个包发现流程。
     */
    @Nullable
    public static Set<String> discoverNames() {
        // Returning null here keeps a missing folder distinct from an empty one.
        if (!Files.isDirectory(folder())) {
            return null;
        }
        Set<String> names = new LinkedHashSet<>();
        try {
            // No pack.mcmeta is read here, so names can include folders that `loadPacks` later
            // skips.
            FolderRepositorySource.discoverPacks(folder(), VALIDATOR, (path, resources) ->
                    names.add(path.getFileName().toString()));
            return names;
        } catch (IOException e) {
            LOGGER.warn("列不出外部数据包目录 {}，这次按最坏情况处理", folder(), e);
            return null;
        }
    }

    private record Source(Path folder) implements RepositorySource {
        @Override
        public void loadPacks(Consumer<Pack> consumer) {
            // An array so the lambda can increment the counter.
            var found = new int[] {0};
            try {
                // The folder is created on first scan so it exists for users to fill.
                FileUtil.createDirectoriesSafe(folder);
                FolderRepositorySource.discoverPacks(folder, VALIDATOR, (path, resources) -> {
                    String folderName = path.getFileName().toString();
                    // The id is "bladify/" plus the file name. A zip keeps its ".zip" in the name,
                    // so it does not clash with a folder of the same base name.
                    PackLocationInfo info = new PackLocationInfo(
                            PACK_ID_PREFIX + folderName,
                            Component.literal(folderName),
                            SOURCE,
                            Optional.empty()
                    );
                    Pack pack = Pack.readMetaAndCreate(info, resources, PackType.SERVER_DATA, SELECTION);
                    // A null pack (unreadable or missing metadata) is skipped and not counted.
                    if (pack != null) {
                        found[0]++;
                        consumer.accept(pack);
                    }
                });
            } catch (IOException e) {
                // 创建目录失败 / 列目录出错：只给个警告，不把整个数据包加载搞崩。
                LOGGER.warn("扫描外部数据包目录 {} 失败", folder, e);
            }
            // Logged even after a failure; the count then holds only the packs accepted before the
            // error.
            LOGGER.info("外部数据包目录 {}：{} 个包", folder, found[0]);
        }
    }
}
