// Stand-in for Minecraft's PackSource: where a pack comes from (the stand-in shows no pack names, so none are decorated).
package net.minecraft.server.packs.repository;

import java.util.function.UnaryOperator;

import net.minecraft.network.chat.Component;

public interface PackSource {
    PackSource DEFAULT = create(UnaryOperator.identity(), true);
    PackSource WORLD = create(UnaryOperator.identity(), true);

    static PackSource create(UnaryOperator<Component> decorator, boolean shouldAddAutomatically) {
        return new PackSource() {
        };
    }
}
