// Stand-in for SlashBlade's blade state capability view: reads and writes a stack's BladeStateData component.
package mods.flammpfeil.slashblade.capability.slashblade;

import java.lang.reflect.RecordComponent;
import java.util.Arrays;
import java.util.Optional;

import mods.flammpfeil.slashblade.client.renderer.CarryType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class BladeStateAccess {
    private static final RecordComponent[] PARTS = BladeStateData.class.getRecordComponents();
    private final ItemStack stack;

    private BladeStateAccess(ItemStack stack) {
        this.stack = stack;
    }

    public static Optional<BladeStateAccess> of(ItemStack stack) {
        return stack.has(SlashBladeDataComponents.BLADE_STATE_DATA) ? Optional.of(new BladeStateAccess(stack)) : Optional.empty();
    }

    public static BladeStateData getDataOrDefault(ItemStack stack) {
        return stack.getOrDefault(SlashBladeDataComponents.BLADE_STATE_DATA, BladeStateData.DEFAULT);
    }

    public BladeStateData data() {
        return getDataOrDefault(stack);
    }

    /** Writes back a copy of the state with one record component replaced. */
    private void with(String name, Object value) {
        BladeStateData d = data();
        try {
            Object[] args = new Object[PARTS.length];
            for (int i = 0; i < PARTS.length; i++)
                args[i] = PARTS[i].getName().equals(name) ? value : PARTS[i].getAccessor().invoke(d);
            Class<?>[] types = Arrays.stream(PARTS).map(RecordComponent::getType).toArray(Class<?>[]::new);
            stack.set(SlashBladeDataComponents.BLADE_STATE_DATA, BladeStateData.class.getDeclaredConstructor(types).newInstance(args));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot update blade state " + name, e);
        }
    }

    public String getTranslationKey() { return data().translationKey(); }
    public void setTranslationKey(String key) { with("translationKey", key == null ? "" : key); }
    public void setBaseAttackModifier(float value) { with("baseAttackModifier", value); }
    public int getProudSoulCount() { return data().proudSoul(); }
    public void setProudSoulCount(int value) { with("proudSoul", Math.max(0, value)); }
    public int getKillCount() { return data().killCount(); }
    public void setKillCount(int value) { with("killCount", value); }
    public int getRefine() { return data().refine(); }
    public void setRefine(int value) { with("refine", value); }
    public void setDestructable(boolean value) { with("destructable", value); }
    public void setCarryType(CarryType type) { with("carryType", type); }
    public void setModel(ResourceLocation model) { with("model", Optional.ofNullable(model)); }
    public void setTexture(ResourceLocation texture) { with("texture", Optional.ofNullable(texture)); }
}
