// Stand-in for Blaze3D's Lighting: no GL here; remembers which item/entity lighting was last set up.
package com.mojang.blaze3d.platform;

public final class Lighting {
    public enum Mode { LEVEL, ITEMS_3D, ITEMS_FLAT, ENTITY_IN_INVENTORY }

    private static Mode current = Mode.ITEMS_3D;

    private Lighting() {
    }

    public static void setupForEntityInInventory() { current = Mode.ENTITY_IN_INVENTORY; }

    public static void setupFor3DItems() { current = Mode.ITEMS_3D; }

    public static void setupForFlatItems() { current = Mode.ITEMS_FLAT; }

    public static void setupLevel() { current = Mode.LEVEL; }

    public static Mode current() { return current; }
}
