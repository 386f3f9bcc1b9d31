/*
 * Defines two item tag keys in the mod's namespace, one for a conversion blacklist and one for a
 * whitelist; the keys only name the tags, and their contents come from data.
 */
package mod.abbyqaq.bladify.init;

import mod.abbyqaq.bladify.BladifyMod;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public final class BladifyItemTags {

    public static final TagKey<Item> CONVERT_BLACKLIST = TagKey.create(Registries.ITEM, BladifyMod.prefix("convert_blacklist"));
    public static final TagKey<Item> CONVERT_WHITELIST = TagKey.create(Registries.ITEM, BladifyMod.prefix("convert_whitelist"));

    private BladifyItemTags() {
    }
}
