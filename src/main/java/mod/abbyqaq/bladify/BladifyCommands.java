/*
 * Registers a /bladify command with a single reload subcommand, open only to sources that pass the
 * author permission check. Before reloading server resources, it compares the pack names found in
 * the external pack folder with the ids the pack repository already knows. It rescans the
 * repository only when those two sets differ or the folder can't be read. Resources are then
 * reloaded with the repository's selected ids.
 */
package mod.abbyqaq.bladify;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.logging.LogUtils;

import java.util.HashSet;
import java.util.Set;

import mod.abbyqaq.bladify.data.BladifyExternalPacks;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.repository.PackRepository;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import org.slf4j.Logger;

/** /bladify —— 只有 reload 一个子命令 */
@EventBusSubscriber(modid = BladifyMod.MODID)
public final class BladifyCommands {

    private static final Logger LOGGER = LogUtils.getLogger();

    private BladifyCommands() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        LiteralArgumentBuilder<CommandSourceStack> reload = Commands.literal("reload")
                .requires(BladifyCommands::canReload)
                .executes(ctx -> {
                    MinecraftServer server = ctx.getSource().getServer();
                    PackRepository repository = server.getPackRepository();
                    // Without this rescan, a pack added to or removed from the external folder
                    // would not appear in the repository's available ids, so the reload would see
                    // only the old set; skipping it when nothing changed avoids a full
                    // rediscovery.
                    if (externalPacksChanged(repository)) repository.reload();
                    server.reloadResources(repository.getSelectedIds());
                    ctx.getSource().sendSuccess(
                            () -> Component.translatable("commands.bladify.reload"), true);
                    // Brigadier treats the returned value as the command's result count, so 1
                    // marks one successful run.
                    return 1;
                });

        event.getDispatcher().register(Commands.literal("bladify").then(reload));
    }

    private static boolean canReload(CommandSourceStack source) {
        return BladifyPermissions.canAuthor(source);
    }

    /** 外部包目录里的包有没有变（见 {@link BladifyExternalPacks}） */
    private static boolean externalPacksChanged(PackRepository repository) {
        Set<String> onDisk = BladifyExternalPacks.discoverNames();
        if (onDisk == null) return true; // 读不到目录就照常重扫

        // Only ids starting with the external prefix are kept, and the prefix is cut off so they
        // become bare names comparable to those from discoverNames; an id made of the prefix
        // followed by swords contributes swords.
        Set<String> known = new HashSet<>();
        for (String id : repository.getAvailableIds()) {
            if (id.startsWith(BladifyExternalPacks.PACK_ID_PREFIX)) {
                known.add(id.substring(BladifyExternalPacks.PACK_ID_PREFIX.length()));
            }
        }
        // Set equality ignores order, so any added, removed or renamed pack makes the sets differ
        // and forces a rescan.
        if (!known.equals(onDisk)) {
            LOGGER.info("外部数据包目录里的包变了（磁盘 {}，游戏里 {}），重新发现一遍", onDisk, known);
            return true;
        }
        LOGGER.debug("外部数据包的包集合没变，跳过重新发现");
        return false;
    }
}
