/*
 * Both canAuthor overloads test the same level 2, one for a command source and one for a player,
 * so command and player-side checks agree.
 */
package mod.abbyqaq.bladify;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.entity.player.Player;

/**
 * Bladify 的权限判定，统一收在这里。
 */
public final class BladifyPermissions {
    /** 等同原版的作弊权限档（{@code gamemaster}）。 */
    private static final int AUTHOR_LEVEL = 2;

    private BladifyPermissions() {}

    /** 这名指令源能不能造刃。 */
    public static boolean canAuthor(CommandSourceStack source) {
        return source.hasPermission(AUTHOR_LEVEL);
    }

    public static boolean canAuthor(Player player) {
        return player.hasPermissions(AUTHOR_LEVEL);
    }
}
