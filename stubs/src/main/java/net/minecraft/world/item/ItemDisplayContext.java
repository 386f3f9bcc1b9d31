// Stand-in for Minecraft's ItemDisplayContext: where an item is being drawn (hands, GUI, ground, frame).
package net.minecraft.world.item;

public enum ItemDisplayContext {
    NONE, THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND, GUI, GROUND, FIXED
}
