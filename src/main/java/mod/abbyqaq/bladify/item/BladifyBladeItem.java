/*
 * Provides a SlashBlade item that wraps another item stored in a data component. While it sits in
 * an inventory on the server, each tick makes sure the stored item exists and keeps the blade in
 * sync with it. Its display name comes from the blade's translation key when an extra entry opts
 * in, otherwise from the stored item. On a hit, the stored item's own hit behaviour runs after the
 * SlashBlade logic.
 */
package mod.abbyqaq.bladify.item;

import java.util.Optional;

import mod.abbyqaq.bladify.BladifyMod;
import mod.abbyqaq.bladify.data.BladifyBladeExtra;
import mod.abbyqaq.bladify.data.BladifyBladeExtras;
import mod.abbyqaq.bladify.init.BladifyDataComponents;
import mod.abbyqaq.bladify.item.component.StoredItemComponent;

import mods.flammpfeil.slashblade.capability.slashblade.BladeStateAccess;
import mods.flammpfeil.slashblade.capability.slashblade.BladeStateData;
import mods.flammpfeil.slashblade.client.renderer.CarryType;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.level.Level;

/** 使用 Bladify 专属模型和转换逻辑的 SlashBlade 刀。 */
public class BladifyBladeItem extends ItemSlashBlade {

    public static final ResourceLocation DEFAULT_MODEL = BladifyMod.prefix("model/blade/bladify_blade.obj");
    public static final ResourceLocation DEFAULT_TEXTURE = BladifyMod.prefix("model/blade/bladify_blade.png");
    public static final CarryType DEFAULT_CARRY_TYPE = CarryType.NONE;
    /**
     * This field must stay below DEFAULT_MODEL, DEFAULT_TEXTURE and DEFAULT_CARRY_TYPE.
     * withDefaultBladeState reads those fields during static initialization, and moving this line
     * above them would make it see null values.
     */
    public static final BladeStateData DEFAULT_BLADE_STATE = withDefaultBladeState(BladeStateData.DEFAULT);

    public BladifyBladeItem(Tier tier, int attackDamageIn, float attackSpeedIn, Item.Properties builder) {
        super(tier, attackDamageIn, attackSpeedIn, builder);
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        super.inventoryTick(stack, level, entity, slotId, isSelected);
        // Conversion state is changed only on the server; the client gets the result through the
        // network-synchronized components.
        if (!level.isClientSide) {
            BladeConversion.ensureStoredItem(stack);
            // Keep the blade's data in sync with the stored item.
            BladeConversion.syncStoredItem(stack);
        }
    }

    @Override
    public Component getName(ItemStack stack) {
        String translationKey = BladeStateAccess.getDataOrDefault(stack).translationKey();
        BladifyBladeExtra extra = BladifyBladeExtras.get(translationKey);
        // The blade's own key is used only when an extra exists for it, that extra opts in, and
        // the key is non-empty. Otherwise the name falls back to the stored item's name, then to
        // the superclass name.
        if (extra != null && extra.useTranslationKey() && !translationKey.isEmpty()) {
            return Component.translatable(translationKey);
        }

        StoredItemComponent stored = stack.get(BladifyDataComponents.STORED_ITEM.get());
        // stackView is enough here because only the name is read, which avoids a copy.
        return stored != null ? stored.stackView().getHoverName() : super.getName(stack);
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // The superclass result is returned unchanged; the stored item's hit effects are applied
        // afterwards as an addition.
        boolean result = super.hurtEnemy(stack, target, attacker);
        BladeConversion.applyOriginalHurtEnemy(stack, target, attacker);
        return result;
    }

    /**
     * Copies every field of base except carry type, texture and model, which take this class's
     * defaults. The arguments must follow BladeStateData's constructor order.
     */
    private static BladeStateData withDefaultBladeState(BladeStateData base) {
        return new BladeStateData(
                base.translationKey(),
                base.baseAttackModifier(),
                base.proudSoul(),
                base.killCount(),
                base.refine(),
                base.broken(),
                base.sealed(),
                base.slashArtsKey(),
                base.defaultBewitched(),
                base.destructable(),
                base.comboRoot(),
                DEFAULT_CARRY_TYPE,
                base.effectColor(),
                base.effectColorInverse(),
                base.adjust(),
                Optional.of(DEFAULT_TEXTURE),
                Optional.of(DEFAULT_MODEL),
                base.specialEffects());
    }
}
