// Stand-in for Minecraft's Tier: a tool material's durability.
package net.minecraft.world.item;

public interface Tier {
    int getUses();
}
