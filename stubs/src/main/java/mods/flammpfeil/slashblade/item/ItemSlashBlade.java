// Stand-in for SlashBlade's ItemSlashBlade: a sword item carrying a blade state; named by the state's translation key.
package mods.flammpfeil.slashblade.item;

import mods.flammpfeil.slashblade.capability.slashblade.BladeStateAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.level.Level;

public class ItemSlashBlade extends Item {
    /**
     * Attack damage, attack speed and all of the tier except its uses are ignored in this stub,
     * unlike SlashBlade's sword item, which builds its attack stats from them.
     */
    public ItemSlashBlade(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super(properties.durability(tier.getUses()));
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
    }

    @Override
    public Component getName(ItemStack stack) {
        String key = BladeStateAccess.getDataOrDefault(stack).translationKey();
        return key.isEmpty() ? super.getName(stack) : Component.translatable(key);
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        return true;
    }
}
