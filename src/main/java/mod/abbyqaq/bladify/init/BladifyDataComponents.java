/*
 * Registers the mod's three item data components on one deferred register. Two components hold a
 * whole item stack and one holds a boolean flag. Each component is saved to disk with a codec and
 * also synchronized to clients with a stream codec. None of them exists until register attaches
 * the deferred register to the mod event bus.
 */
package mod.abbyqaq.bladify.init;

import com.mojang.serialization.Codec;

import mod.abbyqaq.bladify.BladifyMod;
import mod.abbyqaq.bladify.item.component.StoredItemComponent;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Bladify 的 DataComponent 注册。 */
public class BladifyDataComponents {

    public static final DeferredRegister.DataComponents DATA_COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, BladifyMod.MODID);

    /**
     * STORED_ITEM and STORED_BLADE share the same value type and codecs, so only the registry key
     * tells them apart on a stack.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<StoredItemComponent>> STORED_ITEM =
            DATA_COMPONENTS.registerComponentType(
                    "stored_item",
                    builder -> builder
                            .persistent(StoredItemComponent.CODEC)
                            .networkSynchronized(StoredItemComponent.STREAM_CODEC));

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<StoredItemComponent>> STORED_BLADE =
            DATA_COMPONENTS.registerComponentType(
                    "stored_blade",
                    builder -> builder
                            .persistent(StoredItemComponent.CODEC)
                            .networkSynchronized(StoredItemComponent.STREAM_CODEC));

    /**
     * The flag uses the boolean codec for saved data and the boolean byte-buffer codec for network
     * sync.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> CONVERTED =
            DATA_COMPONENTS.registerComponentType(
                    "converted",
                    builder -> builder
                            .persistent(Codec.BOOL)
                            .networkSynchronized(ByteBufCodecs.BOOL));

    /**
     * Call this once with the mod event bus during mod setup, before registry events fire; the
     * holders above only resolve after that registration runs.
     */
    public static void register(IEventBus modEventBus) {
        DATA_COMPONENTS.register(modEventBus);
    }
}
