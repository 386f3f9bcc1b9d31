// Stand-in for Blaze3D's Lighting: no GL here, so setting up lighting does nothing.
package com.mojang.blaze3d.platform;

public final class Lighting {
    private Lighting() {
    }

    public static void setupForEntityInInventory() {}

    public static void setupFor3DItems() {}
}
