// Stand-in for Minecraft's EquipmentSlotGroup: which slots a modifier applies in.
package net.minecraft.world.entity;

public enum EquipmentSlotGroup {
    MAINHAND, OFFHAND;

    public boolean test(EquipmentSlot slot) {
        return switch (this) {
            case MAINHAND -> slot == EquipmentSlot.MAINHAND;
            case OFFHAND -> slot == EquipmentSlot.OFFHAND;
        };
    }
}
