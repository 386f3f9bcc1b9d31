// Stand-in for Minecraft's Entity: position-free entity with a world, rotations and size.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Entity {
    private final Level level;
    private float yRot;
    private float xRot;

    protected Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float value) {
        yRot = value;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float value) {
        xRot = value;
    }

    /**
     * Fixed at 1.8 here; Minecraft returns the entity's current dimension height.
     */
    public float getBbHeight() {
        return 1.8F;
    }
}
