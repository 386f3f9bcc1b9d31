// Stand-in for Minecraft's Player: hands backed by the inventory, permission level, messages and drops.
package net.minecraft.world.entity.player;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory;

    protected Player(Level level, Inventory inventory) {
        super(level);
        this.inventory = inventory;
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand;
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.items[inventory.selected] = stack;
        else inventory.offhand = stack;
    }

    private int permissionLevel;

    /** The player's operator level (0-4); the client's copy is what the server last sent. */
    public int getPermissionLevel() {
        return permissionLevel;
    }

    public void setPermissionLevel(int level) {
        permissionLevel = level;
    }

    public boolean hasPermissions(int level) {
        return getPermissionLevel() >= level;
    }

    public boolean canUseGameMasterBlocks() {
        return hasPermissions(2);
    }

    /** Both sides' players show messages in the one client's GUI (chat or action bar). */
    public void displayClientMessage(Component message, boolean actionBar) {
        Minecraft.getInstance().gui.show(message, actionBar);
    }

    public void drop(ItemStack stack, boolean includeThrowerName) {
        level().droppedItems.add(stack.copy());
    }
}
