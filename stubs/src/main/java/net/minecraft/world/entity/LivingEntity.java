// Stand-in for Minecraft's LivingEntity: an entity with two hands and body/head rotations.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public float yBodyRot;
    public float yHeadRot;
    public float yHeadRotO;
    private final ItemStack[] hands = {ItemStack.EMPTY, ItemStack.EMPTY};

    public LivingEntity(Level level) {
        super(level);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hands[hand.ordinal()];
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands[hand.ordinal()] = stack;
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    public float getScale() {
        return 1.0F;
    }

    /** A melee hit: the weapon's item hooks run, as vanilla's attack does. */
    public void attack(LivingEntity target) {
        ItemStack weapon = getMainHandItem();
        if (!weapon.isEmpty()) weapon.getItem().hurtEnemy(weapon, target, this);
    }
}
