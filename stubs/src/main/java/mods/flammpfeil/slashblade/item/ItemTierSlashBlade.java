// Stand-in for SlashBlade's ItemTierSlashBlade: a tool tier with the given durability.
package mods.flammpfeil.slashblade.item;

import net.minecraft.world.item.Tier;

public class ItemTierSlashBlade implements Tier {
    private final int uses;

    public ItemTierSlashBlade(int uses, float attackDamageBonus) {
        this.uses = uses;
    }

    @Override
    public int getUses() { return uses; }
}
