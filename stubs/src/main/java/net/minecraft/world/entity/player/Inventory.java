// Stand-in for Minecraft's Inventory: 36 main slots (0-8 hotbar), the off hand at 40, the selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int OFFHAND_SLOT = 40;
    public final ItemStack[] items = new ItemStack[36];
    public ItemStack offhand = ItemStack.EMPTY;
    public int selected;

    public Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public ItemStack getItem(int slot) {
        return slot == OFFHAND_SLOT ? offhand : slot >= 0 && slot < items.length ? items[slot] : ItemStack.EMPTY;
    }

    /**
     * Armour slots 36-39 are absent here: reads give EMPTY, writes throw; Minecraft stores armour
     * there.
     */
    public void setItem(int slot, ItemStack stack) {
        if (slot == OFFHAND_SLOT) offhand = stack;
        else items[slot] = stack;
    }

    public ItemStack getSelected() {
        return items[selected];
    }

    public int getContainerSize() {
        return OFFHAND_SLOT + 1;
    }

    /** Merges into matching stacks, then empty slots; the stack shrinks by what fit. True when all fit. */
    public boolean add(ItemStack stack) {
        for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
            ItemStack slot = items[i];
            if (!slot.isEmpty() && slot.getItem() == stack.getItem() && slot.getComponentsPatch().equals(stack.getComponentsPatch())) {
                int moved = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                if (moved > 0) {
                    slot.grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
            if (items[i].isEmpty()) {
                // Takes the whole remainder into one slot regardless of max stack size, unlike
                // Minecraft.
                items[i] = stack.copy();
                stack.setCount(0);
            }
        }
        return stack.isEmpty();
    }
}
