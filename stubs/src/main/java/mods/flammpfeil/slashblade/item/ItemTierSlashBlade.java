// Stand-in for SlashBlade's ItemTierSlashBlade: a tool tier with the given durability and attack bonus.
package mods.flammpfeil.slashblade.item;

import net.minecraft.world.item.Tier;

public class ItemTierSlashBlade implements Tier {
    private final int uses;
    private final float attackDamageBonus;

    public ItemTierSlashBlade(int uses, float attackDamageBonus) {
        this.uses = uses;
        this.attackDamageBonus = attackDamageBonus;
    }

    @Override
    public int getUses() { return uses; }

    @Override
    public float getSpeed() { return 0.0F; }

    @Override
    public float getAttackDamageBonus() { return attackDamageBonus; }
}
