/*
 * Converts the item in a server player's hand into a slash blade in place and back again. The
 * original is kept inside the blade as a stored-item component, and the blade is stashed inside
 * the restored item as a stored-blade component. convertHeldItem picks a hand and routes to
 * toBlade (item to blade) or restoreOriginal (blade to item). toBlade goes through createBlade,
 * which either reuses a stashed blade, builds one from a datapack definition, or does a plain
 * conversion that copies attack, durability, enchantments and name from the source. Shared helpers
 * merge enchantments by highest level, rebind them to current registry holders, and strip the
 * stored-item and stored-blade components from copies before storing them, so copies do not nest.
 */
package mod.abbyqaq.bladify.item;

import com.mojang.logging.LogUtils;

import java.util.HashSet;

import mod.abbyqaq.bladify.config.BladifyConfig;
import mod.abbyqaq.bladify.data.BladifyBladeExtra;
import mod.abbyqaq.bladify.data.BladifyBladeExtras;
import mod.abbyqaq.bladify.data.BladifyConversions;
import mod.abbyqaq.bladify.init.BladifyDataComponents;
import mod.abbyqaq.bladify.init.BladifyItemTags;
import mod.abbyqaq.bladify.init.BladifyItems;
import mod.abbyqaq.bladify.item.component.StoredItemComponent;

import mods.flammpfeil.slashblade.capability.slashblade.BladeStateAccess;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.slashblade.SlashBladeDefinition;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.Unbreakable;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * 手持物品与刀之间的就地转换；原始物品以 {@code bladify:stored_item} 组件存进刀里。
 *
 * <ul>
 *   <li>原始物连同它的组件一起存进刀里。</li>
 *   <li>普通转换：攻击、耐久沿用原始物；附魔、CustomName 沿用原始物。</li>
 *   <li>对刀再转换 → 把原始物取回，耐久按比例换算。</li>
 *   <li>数据包有对应定义 → 转成数据包刀；定义没写 properties 时攻击、耐久沿用原始物；附魔两边合并（取大）。</li>
 * </ul>
 */
public final class BladeConversion {
    private static final Logger LOGGER = LogUtils.getLogger();
    /** 玩家的基础攻击伤害；与原始堆叠的伤害修饰符累加后得到刀的攻击力。 */
    private static final double PLAYER_BASE_ATTACK_DAMAGE = 1.0;
    /** attack_damage 属性的 key，用于筛选属性修饰符。 */
    private static final ResourceKey<Attribute> ATTACK_DAMAGE_KEY = Attributes.ATTACK_DAMAGE.unwrapKey().orElseThrow();

    /**
     * Static helpers only; the class is not meant to be instantiated.
     */
    private BladeConversion() {
    }

    /**
     * 依次检查两只手，第一只能转换的手决定结果。
     * 手里是未经转换的刀时给出提示，然后继续看另一只手。
     */
    public static boolean convertHeldItem(ServerPlayer player) {
        // values() follows declaration order, so the main hand is tried before the off hand.
        // Example: a blocked blade in the main hand and a sword in the off hand shows the message,
        // then converts the sword and returns true.
        for (InteractionHand hand : InteractionHand.values()) {
            var held = player.getItemInHand(hand);
            // 不是转换得来的刀：提示无法取回，再看另一只手
            if (held.getItem() instanceof BladifyBladeItem && restoreRule(held) == RestoreRule.NOT_CONVERTED) {
                player.displayClientMessage(Component.translatable("gui.bladify.restore_blocked_not_converted"), true);
            } else if (canConvert(held)) {
                // A blade reaches this point only when canRestore already returned true.
                return held.getItem() instanceof BladifyBladeItem
                        ? restoreOriginal(player, hand, held)
                        : toBlade(player, hand, held);
            }
        }
        // Reached when neither hand converts, for example with empty hands, other slash blades or
        // items the config rejects.
        return false;
    }

    /** 刀：能否取回原始物；其他刀不转换；其余物品由 config 决定。 */
    private static boolean canConvert(ItemStack held) {
        if (held.isEmpty()) return false;
        // 先判断本模组的刀，它要走取回原始物的路
        if (held.getItem() instanceof BladifyBladeItem) return canRestore(held);
        // 其他拔刀剑不转换
        if (held.getItem() instanceof ItemSlashBlade) return false;
        // Any other non-empty item is decided by the config rules.
        return isConvertible(held);
    }

    private static boolean isConvertible(ItemStack stack) {
        // 配置禁止时，可堆叠的物品不转换
        if (BladifyConfig.denyStackableConversion() && stack.getMaxStackSize() > 1) return false;
        // The switch covers every mode. BLACKLIST accepts anything not in the blacklist tag, while
        // WHITELIST accepts only tagged items.
        return switch (BladifyConfig.conversionMode()) {
            case NORMAL -> true;
            case BLACKLIST -> !stack.is(BladifyItemTags.CONVERT_BLACKLIST);
            case WHITELIST -> stack.is(BladifyItemTags.CONVERT_WHITELIST);
        };
    }

    /** 能否从刀里取回原始物。 */
    private enum RestoreRule {
        /** 可以取回原始物。 */
        ALLOWED,
        /** 刀里没有存原始物。 */
        NO_STORED_ITEM,
        /** 刀里存着原始物，但刀不是转换得来的，且它的定义没有被转换登记认领。 */
        NOT_CONVERTED
    }

    /**
     * <ul>
     *   <li>无存货 → NO_STORED_ITEM。</li>
     *   <li>带 converted 标记 → ALLOWED。</li>
     *   <li>否则按刀的 translationKey 找定义 id：被转换登记认领 → ALLOWED，其余 → NOT_CONVERTED。</li>
     * </ul>
     */
    private static RestoreRule restoreRule(ItemStack blade) {
        // The stored item is checked first, so a blade without one is NO_STORED_ITEM even if it
        // carries the converted marker.
        if (!blade.has(BladifyDataComponents.STORED_ITEM.get())) return RestoreRule.NO_STORED_ITEM;
        if (blade.has(BladifyDataComponents.CONVERTED.get())) return RestoreRule.ALLOWED;
        // A blade without the marker can still be restored when its translation key maps to a
        // definition id that the conversion registry has claimed.
        var tk = BladeStateAccess.getDataOrDefault(blade).translationKey();
        var bladeId = tk == null ? null : BladifyBladeExtras.bladeIdOf(tk);
        return bladeId != null && BladifyConversions.isClaimed(bladeId) ? RestoreRule.ALLOWED : RestoreRule.NOT_CONVERTED;
    }

    /** 把手里原始物变刀；堆叠的其它件放回背包，放不下就丢出。 */
    private static boolean toBlade(ServerPlayer player, InteractionHand hand, ItemStack held) {
        // 只转换一件，剩余的另放
        var source = held.copyWithCount(1);
        // Example: a held stack of 5 gives a source of 1 and a remainder of 4; a single item gives
        // an empty remainder.
        var remainder = held.getCount() > 1 ? held.copyWithCount(held.getCount() - 1) : ItemStack.EMPTY;
        // The hand is replaced before the remainder is added, so the hand slot already holds the
        // blade and the remainder cannot merge back into it.
        player.setItemInHand(hand, createBlade(player, source));
        // Inventory.add returns false when not everything fit, and the part that did not fit is
        // dropped at the player.
        if (!remainder.isEmpty() && !player.getInventory().add(remainder)) {
            player.drop(remainder, false);
        }
        return true;
    }

    private static ItemStack createBlade(ServerPlayer player, ItemStack source) {
        // The datapack definition id that claims this source, or null when none does.
        var claimed = BladifyConversions.find(source);
        // This is set only when the source came out of an earlier restore.
        var stashed = stashedBlade(source);
        // 原始物里暂存着以前的刀：有数据包定义就按定义重建并带上进度，否则沿用旧刀
        if (stashed != null) {
            if (claimed != null) {
                var refreshed = refreshClaimedBlade(player, source, claimed, stashed);
                // When the definition cannot be built, the code falls through and reuses the old
                // stashed blade.
                if (refreshed != null) return refreshed;
            }
            // 数据包定义掌管攻击和耐久时只更新附魔、名字、存货和损耗，否则连攻击和耐久一起按原始物更新
            if (datapackOwnsCombat(stashed)) {
                // Attack and durability stay as the datapack set them. Only the source's wear is
                // scaled onto the blade's own maximum.
                applySourceBookkeeping(stashed, source);
                applySourceWear(stashed, source);
            } else {
                // Without datapack properties, attack, maximum and damage are overwritten straight
                // from the source.
                applySource(stashed, source);
            }
            return stashed;
        }
        if (claimed != null) {
            var fromDatapack = createDatapackBlade(player, source, claimed);
            if (fromDatapack != null) return fromDatapack;
            // 定义用不上，回落到普通转换
            LOGGER.warn("数据包定义 {} 没能用上，{} 回落到普通转换", claimed, source.getItem());
        }
        // Plain conversion: a fresh blade takes everything from the source.
        var blade = new ItemStack(BladifyItems.BLADIFY_BLADE.get());
        applySource(blade, source);
        return blade;
    }

    /**
     * 原始物里暂存着旧刀且有数据包定义时：按当前定义建一把新刀，再把旧刀的进度、耐久和附魔搬过来，
     * 原始物有耐久时损耗按它换算。
     *
     * @return 新刀；定义用不上时返回 null。
     */
    @Nullable
    private static ItemStack refreshClaimedBlade(ServerPlayer player, ItemStack source, ResourceLocation claimed, ItemStack stashed) {
        var refreshed = createDatapackBlade(player, source, claimed);
        if (refreshed == null) return null;
        // This copies the old blade's damage, clamped to the new maximum.
        carryOverProgress(stashed, refreshed, player.server.registryAccess());
        // This runs after the carry-over, so a damageable source's current wear replaces the
        // damage just copied from the old blade.
        applySourceWear(refreshed, source);
        return refreshed;
    }

    /** 原始物在物品形态下的损耗按比例换回刀上（还原的反向，向上取整）；原始物无耐久或刀不可损毁时不动。 */
    private static void applySourceWear(ItemStack blade, ItemStack source) {
        // With an undamageable source, or an unbreakable blade, the damage carried over earlier is
        // kept.
        if (!source.isDamageableItem() || blade.has(DataComponents.UNBREAKABLE)) return;
        int max = blade.getMaxDamage();
        // Rounding up and capping at max-1 keep the blade below its maximum. Example: source
        // 100/250 on a blade with max 1000 gives 400; source 249/250 on max 100 gives
        // ceil(99.6)=100, which is clamped to 99.
        blade.set(DataComponents.DAMAGE,
                Mth.clamp((int) Math.ceil((double) source.getDamageValue() * max / source.getMaxDamage()), 0, Math.max(0, max - 1)));
    }

    /** 还原时暂存进原始物的刀（{@code bladify:stored_blade}）；没有就是 null。 */
    @Nullable
    private static ItemStack stashedBlade(ItemStack source) {
        var stashed = source.get(BladifyDataComponents.STORED_BLADE.get());
        // An empty stored stack counts as no stashed blade.
        return stashed == null || stashed.stackView().isEmpty() ? null : stashed.stack();
    }

    /** 把进度（耀魂、击杀、精炼）和耐久搬进新刀，附魔两边合并（取大）。 */
    private static void carryOverProgress(ItemStack from, ItemStack to, RegistryAccess registries) {
        // Both stacks must have slash blade state, or orElseThrow throws.
        var old = BladeStateAccess.of(from).orElseThrow();
        var neu = BladeStateAccess.of(to).orElseThrow();
        // Proud souls, kills and refine copy over as they are, replacing the zeros that
        // createDatapackBlade set.
        neu.setProudSoulCount(old.getProudSoulCount());
        neu.setKillCount(old.getKillCount());
        neu.setRefine(old.getRefine());
        // Unbreakable targets keep no damage. Otherwise the old damage is capped at max-1, for
        // example 900 onto a blade with max 500 gives 499.
        if (!to.has(DataComponents.UNBREAKABLE)) {
            to.set(DataComponents.DAMAGE,
                    Mth.clamp(from.getDamageValue(), 0, Math.max(0, to.getMaxDamage() - 1)));
        }
        // 合并后的附魔改绑到当前注册表里的 holder
        to.set(DataComponents.ENCHANTMENTS, canonicalEnchantments(
                registries.lookupOrThrow(Registries.ENCHANTMENT),
                mergeEnchantments(to.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY),
                        from.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY))));
    }

    /** 刀的 translationKey 有登记的附加数据且写了 properties 时，由数据包掌管攻击和耐久。 */
    private static boolean datapackOwnsCombat(ItemStack blade) {
        // No registered extra, or an extra without properties, means the source owns attack and
        // durability.
        var extra = BladifyBladeExtras.get(BladeStateAccess.getDataOrDefault(blade).translationKey());
        return extra != null && extra.propertiesPresent();
    }

    /**
     * 按数据包定义造刀：先找外部登记的定义，再找 slashblade 的定义注册表。
     * 进度清零，附魔两边合并，存货为原始物并用登记模板补上它缺的组件。
     *
     * @return 造好的刀；定义找不到或造不出时返回 null。
     */
    @Nullable
    private static ItemStack createDatapackBlade(ServerPlayer player, ItemStack source, ResourceLocation bladeId) {
        var registries = player.server.registryAccess();
        // 外部登记的定义优先，注册表是后备
        var definition = BladifyBladeExtras.externalDefinitions().get(bladeId);
        if (definition == null) {
            // The fallback definition comes from the named-blade registry of the server's current
            // registries.
            definition = registries.registryOrThrow(SlashBladeDefinition.REGISTRY_KEY).get(bladeId);
        }
        if (definition == null) {
            LOGGER.warn("数据包定义 {} 在 slashblade:named_blades 注册表里没有，磁盘上也没有 —— 检查文件路径和 pack.mcmeta", bladeId);
            return null;
        }
        // 定义的 item 不是本模组的刀时造出来是空的，换成本模组的刀再造一次
        var blade = buildBlade(definition, registries);
        if (blade.isEmpty()) {
            LOGGER.warn("数据包定义 {} 的 item 字段（当前解出来是 {}）不是 {}，组装被取消了 —— 已按 {} 组装，建议把文件里的 item 改过来",
                    bladeId, definition.getItemName(), BladifyItems.BLADIFY_BLADE.getId(), BladifyItems.BLADIFY_BLADE.getId());
            // Second attempt with the same definition, rewritten to use this mod's blade item.
            blade = buildBlade(BladifyBladeExtras.withOurItem(definition), registries);
            if (blade.isEmpty()) {
                LOGGER.warn("数据包定义 {} 即使按 {} 组装也还是空刀，放弃", bladeId, BladifyItems.BLADIFY_BLADE.getId());
                return null;
            }
        }
        // The extra is looked up by the definition's translation key, the same key that
        // datapackOwnsCombat reads later from the blade.
        var extra = BladifyBladeExtras.get(definition.getTranslationKey());
        var state = BladeStateAccess.of(blade).orElseThrow();
        // The key is written onto the blade so later lookups (restoreRule, datapackOwnsCombat,
        // applyOriginalHurtEnemy) find this definition.
        state.setTranslationKey(definition.getTranslationKey());
        // 没有附加数据或写了 properties：攻击按定义；否则攻击和耐久沿用原始物
        boolean ownsCombat = extra == null || extra.propertiesPresent();
        if (ownsCombat) {
            state.setBaseAttackModifier(definition.getStateDefinition().getBaseAttackModifier());
        } else {
            // This path also sets the blade's maximum, damage and unbreakable state from the
            // source.
            applySourceCombat(blade, source);
        }
        // 新刀进度清零
        state.setProudSoulCount(0);
        state.setKillCount(0);
        state.setRefine(0);
        // 附魔：定义与原始物合并（取大）
        var merged = mergeEnchantments(
                blade.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY),
                source.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY));
        // Rebinding drops any merged enchantment whose key is missing from the current enchantment
        // registry.
        blade.set(DataComponents.ENCHANTMENTS,
                canonicalEnchantments(registries.lookupOrThrow(Registries.ENCHANTMENT), merged));
        // 存货：原始物本身，缺的组件由登记模板补上
        var rendered = source.copyWithCount(1);
        // The template fills only components the source's patch does not mention, so the source's
        // own data wins.
        if (extra != null) fillMissingComponents(rendered, extra.itemStack());
        // This must follow the enchantment write above, because stampStoredItem copies the blade's
        // current enchantments onto the stored item.
        stampStoredItem(blade, rendered);
        stampConverted(blade);
        // The definition's maximum damage is passed only when it owns combat and the extra does
        // not mark the blade unbreakable; otherwise null keeps what is already set. Example: no
        // extra and a definition maximum of 40 gives max 40, damage 0 and no unbreakable.
        applyCombatComponents(blade, ownsCombat && (extra == null || !extra.unbreakable()) ? definition.getStateDefinition().getMaxDamage() : null);
        return blade;
    }

    /**
     * 耐久落点：给了大于 0 的 {@code datapackMaxDamage} 就用它作上限、去掉不可损毁并把损耗清零；
     * 否则只保证 maxDamage 至少为 1。
     */
    private static void applyCombatComponents(ItemStack blade, @Nullable Integer datapackMaxDamage) {
        // Zero or negative datapack values are treated like null.
        if (datapackMaxDamage != null && datapackMaxDamage > 0) {
            blade.remove(DataComponents.UNBREAKABLE);
            blade.set(DataComponents.MAX_DAMAGE, datapackMaxDamage);
            blade.set(DataComponents.DAMAGE, 0);
            return;
        }
        // This leaves the blade's maximum damage at 1 or more whenever no datapack value applied.
        if (blade.getMaxDamage() <= 0) {
            blade.set(DataComponents.MAX_DAMAGE, 1);
        }
    }

    /** 以本模组的刀为物品，按定义造刀。 */
    private static ItemStack buildBlade(SlashBladeDefinition definition, RegistryAccess registries) {
        return definition.getBlade(BladifyItems.BLADIFY_BLADE.get(), registries);
    }

    /**
     * 只把模板里设了、而 {@code source} 的组件补丁里没提到的组件补上；{@code source} 已有的不动。
     * 模板为空或物品不同时什么都不做。
     *
     * 就地修改，返回 {@code source}。
     */
    private static ItemStack fillMissingComponents(ItemStack source, ItemStack template) {
        // Templates for a different item are ignored, so components never cross between item
        // kinds.
        if (template.isEmpty() || template.getItem() != source.getItem()) return source;
        // The patch holds only differences from the item's default components.
        var declared = template.getComponentsPatch();
        if (declared.isEmpty()) return source;
        var onSource = source.getComponentsPatch();
        var mentioned = new HashSet<DataComponentType<?>>();
        // Removals in the source's patch also count as mentioned, so a component the source
        // removed is not put back.
        for (var entry : onSource.entrySet()) mentioned.add(entry.getKey());
        var missing = DataComponentPatch.builder();
        boolean any = false;
        for (var entry : declared.entrySet()) {
            // 模板里的移除项不补
            if (!mentioned.contains(entry.getKey()) && !entry.getValue().isEmpty()) {
                // An empty value in a patch entry is a removal; those were skipped by the
                // condition above.
                setUnchecked(missing, entry.getKey(), entry.getValue().get());
                any = true;
            }
        }
        // The item's own components are touched only when at least one is actually missing.
        if (any) source.applyComponents(missing.build());
        return source;
    }

    /** 类型是通配符，值是 Object，只能不检查地写入。 */
    @SuppressWarnings("unchecked")
    private static void setUnchecked(DataComponentPatch.Builder builder, DataComponentType<?> type, Object value) {
        // The cast is sound because the value came from an entry for this same type.
        builder.set((DataComponentType<Object>) type, value);
    }

    /** 把物品存进刀：存货带上刀的附魔，刀的 CustomName 跟存货一致。 */
    private static void stampStoredItem(ItemStack blade, ItemStack item) {
        // The stored copy always has count 1.
        var stored = item.copyWithCount(1);
        // The stored item's enchantments are replaced, not merged, by the blade's; an unenchanted
        // blade clears them.
        stored.set(DataComponents.ENCHANTMENTS,
                blade.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY));
        blade.set(BladifyDataComponents.STORED_ITEM.get(), new StoredItemComponent(withoutStoredStacks(stored)));
        var customName = stored.get(DataComponents.CUSTOM_NAME);
        // The blade's name mirrors the stored item, and a nameless stored item clears the blade's
        // name.
        if (customName != null) {
            blade.set(DataComponents.CUSTOM_NAME, customName);
        } else {
            blade.remove(DataComponents.CUSTOM_NAME);
        }
    }

    private static void stampConverted(ItemStack blade) {
        // restoreRule reads this marker to allow restoring.
        blade.set(BladifyDataComponents.CONVERTED.get(), true);
    }

    /**
     * 把刀和存货上的附魔改绑到 {@code registries} 里的标准 holder；
     * 在注册表里找不到的附魔会被去掉。
     */
    public static void rebindEnchantments(ItemStack blade, HolderLookup.Provider registries) {
        // Throws when the provider has no enchantment registry.
        var lookup = registries.lookupOrThrow(Registries.ENCHANTMENT);
        // 刀本身的附魔
        var onBlade = blade.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        // Empty enchantments are left unwritten.
        if (!onBlade.isEmpty()) {
            blade.set(DataComponents.ENCHANTMENTS, canonicalEnchantments(lookup, onBlade));
        }
        // 存货的附魔
        var stored = blade.get(BladifyDataComponents.STORED_ITEM.get());
        if (stored == null) return;
        // The stored item is written back only when it has enchantments to rebind.
        var item = stored.stack();
        var onItem = item.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        if (!onItem.isEmpty()) {
            item.set(DataComponents.ENCHANTMENTS, canonicalEnchantments(lookup, onItem));
            blade.set(BladifyDataComponents.STORED_ITEM.get(), new StoredItemComponent(item));
        }
    }

    /** 两套附魔取上限值的并集。 */
    private static ItemEnchantments mergeEnchantments(ItemEnchantments first, ItemEnchantments second) {
        // The Mutable starts with every entry from first; getLevel gives 0 for an absent
        // enchantment.
        var merged = new ItemEnchantments.Mutable(first);
        for (var entry : second.entrySet()) {
            // Example: first has Sharpness 3; second has Sharpness 5 and Unbreaking 2; the result
            // is Sharpness 5 and Unbreaking 2. A second Sharpness 1 would leave 3.
            if (entry.getIntValue() > merged.getLevel(entry.getKey())) {
                merged.set(entry.getKey(), entry.getIntValue());
            }
        }
        return merged.toImmutable();
    }

    /**
     * 经 key 把每个附魔重新解析成注册表里的 holder，等级不变。
     * 没有 key 或注册表里找不到的附魔被去掉。
     */
    private static ItemEnchantments canonicalEnchantments(HolderLookup.RegistryLookup<Enchantment> lookup, ItemEnchantments source) {
        // An empty input is returned as-is, with no lookup.
        if (source.isEmpty()) return source;
        var out = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        for (var entry : source.entrySet()) {
            // Direct holders have no key and are dropped.
            var key = entry.getKey().unwrapKey();
            if (key.isEmpty()) continue;
            // Keys the registry does not know are dropped as well.
            var holder = lookup.get(key.get());
            holder.ifPresent(h -> out.set(h, entry.getIntValue()));
        }
        return out.toImmutable();
    }

    /** 按定义 id 找登记的附加数据，找到就套用到刀上。 */
    public static void applyDatapackDefaults(ItemStack blade, ResourceLocation bladeId, @Nullable Integer datapackMaxDamage) {
        // The id is mapped to the key form that BladifyBladeExtras.get expects; without a
        // registered extra the blade is left unchanged.
        var extra = BladifyBladeExtras.get(BladifyBladeExtras.keyOf(bladeId));
        if (extra == null) return;
        applyDatapackDefaults(blade, extra, datapackMaxDamage);
    }

    /**
     * 把登记的附加数据套用到刀上：模型、贴图、携带方式；写了 properties 时按它设可否损坏，
     * 否则攻击和耐久取自模板物品；进度全为零时填入登记值；没有存货时存入模板物品。
     */
    public static void applyDatapackDefaults(ItemStack blade, BladifyBladeExtra extra, @Nullable Integer datapackMaxDamage) {
        // Stacks without slash blade state are ignored.
        var state = BladeStateAccess.of(blade).orElse(null);
        if (state == null) return;
        // Model, texture and carry type fall back to the blade item's defaults when the extra
        // leaves them empty.
        state.setModel(extra.model().orElse(BladifyBladeItem.DEFAULT_MODEL));
        state.setTexture(extra.texture().orElse(BladifyBladeItem.DEFAULT_TEXTURE));
        state.setCarryType(extra.carryType().orElse(BladifyBladeItem.DEFAULT_CARRY_TYPE));
        var durability = datapackMaxDamage;
        if (extra.propertiesPresent()) {
            state.setDestructable(extra.destructable());
        } else {
            var template = extra.itemStack();
            // With an empty template, the datapack maximum still applies at the end.
            if (!template.isEmpty()) {
                applySourceCombat(blade, template);  // 攻击和耐久取自模板物品
                durability = null;                   // 耐久已由模板定好，不再按定义覆盖
            }
        }
        // 写了 properties 且声明不可损毁：maxDamage 至少为 1，去掉损耗并打上不可损毁
        if (extra.unbreakable() && extra.propertiesPresent()) {
            // This reads the raw component with default 0, so a blade lacking MAX_DAMAGE also gets
            // 1.
            if (blade.getOrDefault(DataComponents.MAX_DAMAGE, 0) <= 0) {
                blade.set(DataComponents.MAX_DAMAGE, 1);
            }
            // Unbreakable blades keep no damage value.
            blade.remove(DataComponents.DAMAGE);
            blade.set(DataComponents.UNBREAKABLE,
                    new Unbreakable(true));
            durability = null;                   // 不可损毁时不再按定义的耐久去掉它
        } else if (durability != null) {
            // A pending datapack maximum means the blade becomes breakable.
            blade.remove(DataComponents.UNBREAKABLE);
        }
        // 只在进度全为零时填入登记的初始进度，已有进度不覆盖
        if (state.getProudSoulCount() == 0 && state.getKillCount() == 0 && state.getRefine() == 0) {
            // Example: a fresh blade with 0/0/0 takes the registered values, while a blade with 1
            // kill keeps all three of its own.
            state.setProudSoulCount(extra.proudSoul());
            state.setKillCount(extra.killCount());
            state.setRefine(extra.refine());
        }
        // 没有存货时存入登记的模板物品
        if (!blade.has(BladifyDataComponents.STORED_ITEM.get())) {
            var rendered = extra.itemStack();
            // The template is stamped with the blade's current enchantments and name.
            if (!rendered.isEmpty()) stampStoredItem(blade, rendered);
        }
        // Example: properties present, not unbreakable, datapackMaxDamage 500 gives max 500 and
        // damage 0.
        applyCombatComponents(blade, durability);
    }

    /** 普通转换：攻击、耐久，以及附魔、名字、存货都取自原始物。 */
    private static void applySource(ItemStack blade, ItemStack source) {
        // Combat first, then enchantments, name, stored item and marker.
        applySourceCombat(blade, source);
        applySourceBookkeeping(blade, source);
    }

    /** 攻击和耐久取自原始物；原始物无耐久时刀不可损毁。 */
    private static void applySourceCombat(ItemStack blade, ItemStack source) {
        var state = BladeStateAccess.of(blade).orElseThrow();
        // Example: an item with no attack modifiers gives a base attack of 1.0.
        state.setBaseAttackModifier(attackDamageOf(source));

        boolean durable = hasDurability(source);
        state.setDestructable(durable);
        if (durable) {
            int max = source.getMaxDamage();
            blade.remove(DataComponents.UNBREAKABLE);
            blade.set(DataComponents.MAX_DAMAGE, max);
            // Here the damage is clamped to max, not max-1, so the source's wear carries over one
            // to one.
            blade.set(DataComponents.DAMAGE,
                    Mth.clamp(source.getDamageValue(), 0, max));
        } else {
            // Sources without durability give a blade with max 1, no damage value and the
            // unbreakable component.
            blade.remove(DataComponents.DAMAGE);
            blade.set(DataComponents.MAX_DAMAGE, 1);
            blade.set(DataComponents.UNBREAKABLE,
                    new Unbreakable(true));
        }
    }

    /** 附魔（原始物有才覆盖）、CustomName、存货和 converted 标记。 */
    private static void applySourceBookkeeping(ItemStack blade, ItemStack source) {
        var enchantments = source.get(DataComponents.ENCHANTMENTS);
        // Absent or empty enchantments on the source keep whatever the blade already has.
        if (enchantments != null && !enchantments.isEmpty()) {
            blade.set(DataComponents.ENCHANTMENTS, enchantments);
        }

        var customName = source.get(DataComponents.CUSTOM_NAME);
        if (customName != null) {
            blade.set(DataComponents.CUSTOM_NAME, customName);
        } else {
            blade.remove(DataComponents.CUSTOM_NAME);
        }

        // The stored copy keeps the source's count and has its own stored-item and stored-blade
        // components stripped.
        blade.set(BladifyDataComponents.STORED_ITEM.get(), new StoredItemComponent(withoutStoredStacks(source)));
        stampConverted(blade);
    }

    // ---- 还原 ----

    /**
     * 从刀里取回原始物：耐久按刀的损耗比例换算，附魔和 CustomName 取自刀，
     * 刀本身暂存进原始物，下次转换时再取出。
     */
    private static boolean restoreOriginal(ServerPlayer player, InteractionHand hand, ItemStack blade) {
        // The rule is checked again here, so the method does not depend on its caller having
        // checked it.
        if (!canRestore(blade)) return false;
        var stored = blade.get(BladifyDataComponents.STORED_ITEM.get());
        if (stored == null) return false;
        // The restored item starts from the stored copy and is changed before it goes into the
        // hand.
        var restored = stored.stack();
        if (restored.isDamageableItem()) {
            int itemMax = restored.getMaxDamage();
            if (itemMax > 0) {
                // ratio is the blade's remaining fraction. Example: blade damage 250/1000 gives
                // ratio 0.75, and an item max of 250 gives (int)62.5 = 62, truncated, whereas
                // applySourceWear rounds up.
                float ratio = 1f - (float) blade.getDamageValue() / blade.getMaxDamage();
                restored.setDamageValue(Mth.clamp((int) ((1f - ratio) * itemMax), 0, itemMax));
            }
        }
        // The blade's enchantments replace the item's, including any gained while it was a blade.
        restored.set(DataComponents.ENCHANTMENTS,
                blade.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY));
        // 刀上改过名就带回原始物
        var bladeName = blade.get(DataComponents.CUSTOM_NAME);
        // A blade without a name leaves the stored item's own name unchanged.
        if (bladeName != null) restored.set(DataComponents.CUSTOM_NAME, bladeName);
        // The blade is stashed without its stored item, so the restored item carries no copy of
        // itself; createBlade picks it up on the next conversion.
        restored.set(BladifyDataComponents.STORED_BLADE.get(), new StoredItemComponent(withoutStoredStacks(blade)));
        player.setItemInHand(hand, restored);
        return true;
    }

    private static boolean canRestore(ItemStack blade) {
        // Only ALLOWED permits a restore; both other rules refuse it.
        return restoreRule(blade) == RestoreRule.ALLOWED;
    }

    /** 刀击中目标时，按配置和登记数据让存货的 hurtEnemy 也生效；存货是拔刀剑时跳过。 */
    public static void applyOriginalHurtEnemy(ItemStack blade, LivingEntity target, LivingEntity attacker) {
        // Checks run in order: config switch, then stored item, then the extra's opt-out, then the
        // item kind.
        if (!BladifyConfig.hurtEnemyEnabled()) return;
        var stored = blade.get(BladifyDataComponents.STORED_ITEM.get());
        if (stored == null) return;
        // 登记数据可关掉这一行为
        var extra = BladifyBladeExtras.get(BladeStateAccess.getDataOrDefault(blade).translationKey());
        if (extra != null && !extra.hurtEnemy()) return;
        var original = stored.stack();
        // A stored slash blade is skipped, so its hurtEnemy is never called through this blade.
        if (original.isEmpty() || original.getItem() instanceof ItemSlashBlade) return;
        // The boolean returned by hurtEnemy is ignored.
        original.getItem().hurtEnemy(original, target, attacker);
    }

    /** 刀没有存货时，存入登记的模板物品，并保证 maxDamage 至少为 1。 */
    public static void ensureStoredItem(ItemStack blade) {
        // Blades that already hold an item keep it unchanged.
        if (blade.has(BladifyDataComponents.STORED_ITEM.get())) return;
        var extra = BladifyBladeExtras.get(BladeStateAccess.getDataOrDefault(blade).translationKey());
        if (extra == null) return;
        var rendered = extra.itemStack();
        if (rendered.isEmpty()) return;
        stampStoredItem(blade, rendered);
        // Same minimum of 1 as applyCombatComponents applies when no datapack maximum is given.
        if (blade.getMaxDamage() <= 0) blade.set(DataComponents.MAX_DAMAGE, 1);
    }

    /** 把刀上的附魔同步到存货上。 */
    public static void syncStoredItem(ItemStack blade) {
        var stored = blade.get(BladifyDataComponents.STORED_ITEM.get());
        if (stored == null) return;
        var onBlade = blade.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        // Reading goes through stackView; stack() is fetched only when an update is needed.
        var onOriginal = stored.stackView().getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        // The identity test is a cheap shortcut before the full equality check.
        if (onOriginal == onBlade || onOriginal.equals(onBlade)) return;
        var updated = stored.stack();
        updated.set(DataComponents.ENCHANTMENTS, onBlade);
        // A fresh component replaces the old one, with only the enchantments changed.
        blade.set(BladifyDataComponents.STORED_ITEM.get(), new StoredItemComponent(updated));
    }

    /** 复制一份并去掉存货和暂存刀组件，避免层层嵌套。 */
    private static ItemStack withoutStoredStacks(ItemStack stack) {
        // The copy keeps every other component and the original count.
        var copy = stack.copy();
        copy.remove(BladifyDataComponents.STORED_ITEM.get());
        copy.remove(BladifyDataComponents.STORED_BLADE.get());
        return copy;
    }

    // ---- 原版属性判定 ----

    /**
     * 从物品的主手属性修饰符算攻击力：以玩家基础攻击 1.0 起步，按修饰符顺序逐个累加。
     */
    private static float attackDamageOf(ItemStack stack) {
        // Every main-hand attack modifier adds onto a running total that starts at 1.0.
        double value = PLAYER_BASE_ATTACK_DAMAGE;
        for (var entry : stack.getAttributeModifiers().modifiers()) {
            // Only modifiers whose slot group includes the main hand and whose attribute is attack
            // damage count.
            if (entry.slot().test(EquipmentSlot.MAINHAND) && entry.attribute().is(ATTACK_DAMAGE_KEY)) {
                double amount = entry.modifier().amount();
                // MULTIPLIED_TOTAL scales the running value, so order matters. Example: ADD_VALUE
                // 6 then MULTIPLIED_TOTAL 0.5 gives 1+6=7, then 7+3.5=10.5; the reverse order
                // gives 1.5, then 7.5.
                value += switch (entry.modifier().operation()) {
                    case ADD_VALUE -> amount;
                    case ADD_MULTIPLIED_BASE -> amount * PLAYER_BASE_ATTACK_DAMAGE;
                    case ADD_MULTIPLIED_TOTAL -> amount * value;
                };
            }
        }
        return (float) value;
    }

    /** 有耐久 = maxDamage ＞ 0 且没有不可损毁组件。 */
    private static boolean hasDurability(ItemStack stack) {
        // Example: a stack with max 250 and the unbreakable component counts as having no
        // durability.
        return stack.getMaxDamage() > 0 && !stack.has(DataComponents.UNBREAKABLE);
    }

    /** 物品作为原始物时的主手攻击力。 */
    public static float sourceAttackDamage(ItemStack stack) {
        // Public entry to the same main-hand attack calculation that conversion uses.
        return attackDamageOf(stack);
    }

    /** 物品作为原始物时是否没有耐久（刀会不可损毁）。 */
    public static boolean sourceUnbreakable(ItemStack stack) {
        // True exactly when a conversion would make the blade unbreakable.
        return !hasDurability(stack);
    }
}
