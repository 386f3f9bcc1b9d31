// Stand-in for Minecraft's Level: a world on one side, with its registries and dropped items.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.ItemStack;

public abstract class Level {
    public final boolean isClientSide;
    private final RegistryAccess registryAccess;
    /** Item entities dropped into this world, in order. */
    public final List<ItemStack> droppedItems = new ArrayList<>();

    protected Level(boolean isClientSide, RegistryAccess registryAccess) {
        this.isClientSide = isClientSide;
        this.registryAccess = registryAccess;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }
}
