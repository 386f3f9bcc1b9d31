/*
 * Holds an ItemStack as a component value. The stack is copied when the component is built and
 * again whenever stack() is called. stackView() hands out the held instance for read-only use.
 * Equality and hashing are based on stack contents, so two components holding matching stacks
 * compare equal.
 */
package mod.abbyqaq.bladify.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/** 保存物品的数据组件载体。 */
public record StoredItemComponent(ItemStack stack) {

    public static final Codec<StoredItemComponent> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ItemStack.CODEC.fieldOf("item").forGetter(StoredItemComponent::stack)
    ).apply(instance, StoredItemComponent::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, StoredItemComponent> STREAM_CODEC = StreamCodec.composite(
            ItemStack.STREAM_CODEC,
            StoredItemComponent::stack,
            StoredItemComponent::new);

    public StoredItemComponent {
        stack = stack.copy();
    }

    /**
     * Each call returns a fresh copy, so callers can modify it without changing the component.
     */
    public ItemStack stack() {
        return this.stack.copy();
    }

    /**
     * No copy is made, so callers must not mutate the returned stack.
     */
    public ItemStack stackView() {
        return this.stack;
    }

    /** ItemStack 没有按内容比较，这里按物品、数量和组件比较。 */
    @Override
    public boolean equals(Object other) {
        return other instanceof StoredItemComponent that && ItemStack.matches(this.stack, that.stack);
    }

    @Override
    public int hashCode() {
        // The hash covers the item and its components but not the count. This stays consistent
        // with equals, because matching stacks always share their item and components.
        return ItemStack.hashItemAndComponents(this.stack);
    }
}
