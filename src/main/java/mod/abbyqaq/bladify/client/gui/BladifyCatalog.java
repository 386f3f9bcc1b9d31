/*
 * Builds the data behind the editor's two icon browsers. The first is the blade definitions, taken
 * from the registry merged with external definitions and kept only when an extra exists. The
 * second is every registered item except air and slash blade items. Both lists come back sorted by
 * namespace, then path. Each entry pairs an id and icon with summary lines and a supplier that
 * produces the tooltip only when asked.
 */
package mod.abbyqaq.bladify.client.gui;

import com.lowdragmc.lowdraglib2.gui.util.DrawerHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import mod.abbyqaq.bladify.client.gui.widget.BladifyIconBrowser;
import mod.abbyqaq.bladify.data.BladifyBladeExtra;
import mod.abbyqaq.bladify.data.BladifyBladeExtras;
import mod.abbyqaq.bladify.init.BladifyItems;

import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.slashblade.SlashBladeDefinition;

import net.minecraft.ChatFormatting;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * 编辑器要挑的两个目录：刀谱定义和物品。
 *
 * <p>刀谱由注册表里的定义和外部目录的定义（{@link BladifyBladeExtras}）合起来，外部定义覆盖同号的注册表定义；
 * 没有附加数据的定义不进目录。
 *
 * <p>刀的图示三层取：附加数据的 {@code item_stack} > 定义自己的物品 > 本模组的刀。
 */
public final class BladifyCatalog {
    /** 两个目录都按命名空间再按路径排。 */
    private static final Comparator<ResourceLocation> BY_NAMESPACE_THEN_PATH =
            Comparator.comparing(ResourceLocation::getNamespace).thenComparing(ResourceLocation::getPath);

    private BladifyCatalog() {}

    /** 能开在编辑器里的刀谱号：注册表定义加外部定义，只留有附加数据的。 */
    public static Map<ResourceLocation, SlashBladeDefinition> definitions(RegistryAccess registries) {
        // Sorts by namespace and then by path, so a:z comes before b:a. A put with an existing key
        // replaces that key's value.
        TreeMap<ResourceLocation, SlashBladeDefinition> all = new TreeMap<>(BY_NAMESPACE_THEN_PATH);
        registries.registryOrThrow(SlashBladeDefinition.REGISTRY_KEY)
                .entrySet().forEach(entry -> all.put(entry.getKey().location(), entry.getValue()));
        // External definitions are added after the registry ones, so an external definition
        // replaces a registry definition with the same id.
        all.putAll(BladifyBladeExtras.externalDefinitions());
        // 没有附加数据的定义舍掉
        all.keySet().removeIf(id -> BladifyBladeExtras.extraOf(id) == null);
        return all;
    }

    /** 刀的物品号（附加数据优先，其次定义自己的物品），没有就是 {@code null}。 */
    @Nullable
    public static ResourceLocation renderItemId(SlashBladeDefinition definition, @Nullable BladifyBladeExtra extra) {
        // A non-empty item stack from the extra takes precedence. Otherwise the definition's item
        // name is looked up.
        if (extra != null && !extra.itemStack().isEmpty()) {
            return BuiltInRegistries.ITEM.getKey(extra.itemStack().getItem());
        }
        Item item = BuiltInRegistries.ITEM.get(definition.getItemName());
        // An item name that resolves to nothing or to air gives null instead of an id.
        return item == null || item == Items.AIR ? null : BuiltInRegistries.ITEM.getKey(item);
    }

    /** 刀谱目录的图格数据——格子里是 {@link SlashBladeDefinition#getBlade} 造出的刀，
     * 悬停内容走 {@link DrawerHelper#getItemToolTip}；造不出刀时换成备用图示并标为损坏。
     */
    public static List<BladifyIconBrowser.Entry> bladeEntries(RegistryAccess registries) {
        Map<ResourceLocation, SlashBladeDefinition> definitions = definitions(registries);
        // 外部目录里的定义不标“来自数据包”，只有注册表里的才标。
        Set<ResourceLocation> onDisk = Set.copyOf(BladifyBladeExtras.externalDefinitions().keySet());
        Map<ResourceLocation, List<Component>> details = new HashMap<>();
        var entries = new ArrayList<BladifyIconBrowser.Entry>(definitions.size());
        for (var entry : definitions.entrySet()) {
            ResourceLocation id = entry.getKey();
            SlashBladeDefinition definition = entry.getValue();
            BladifyBladeExtra extra = BladifyBladeExtras.extraOf(id);
            // The blade is built on the mod's own blade item. An empty result means building
            // failed, which picks the fallback icon and the broken tooltip below.
            ItemStack blade = definition.getBlade(BladifyItems.BLADIFY_BLADE.get(), registries);
            ItemStack icon = blade.isEmpty() ? fallbackIcon(definition, extra) : blade;
            // The initial capacity matches the lines added: just the id for external definitions,
            // or the id plus the from-pack line for registry ones.
            var summary = new ArrayList<Component>(onDisk.contains(id) ? 1 : 2);
            summary.add(Component.literal(id.toString()));
            if (!onDisk.contains(id)) {
                summary.add(Component.translatable("gui.bladify.browser.from_pack").withStyle(ChatFormatting.YELLOW));
            }
            var broken = blade.isEmpty()
                    ? List.<Component>of(Component.translatable("gui.bladify.browser.broken")) : null;
            // 悬停内容第一次要用时才算，算完缓存。
            entries.add(new BladifyIconBrowser.Entry(id, icon, List.copyOf(summary),
                    broken != null ? () -> broken
                            : () -> details.computeIfAbsent(id, key -> DrawerHelper.getItemToolTip(blade))));
        }
        return entries;
    }

    /** 物品目录的图格数据。 */
    public static List<BladifyIconBrowser.Entry> itemEntries() {
        var items = new TreeMap<ResourceLocation, Item>(BY_NAMESPACE_THEN_PATH);
        for (Item item : BuiltInRegistries.ITEM) {
            // 拔刀剑物品不进物品目录。
            if (item != Items.AIR && !(item instanceof ItemSlashBlade)) {
                items.put(BuiltInRegistries.ITEM.getKey(item), item);
            }
        }
        var entries = new ArrayList<BladifyIconBrowser.Entry>(items.size());
        for (var entry : items.entrySet()) {
            // Each item gets its own one-count stack, which serves as both the icon and the source
            // of its tooltip.
            ItemStack stack = new ItemStack(entry.getValue());
            // 悬停内容每次要用时现算。
            entries.add(new BladifyIconBrowser.Entry(entry.getKey(), stack, List.of(
                            stack.getHoverName(),
                            Component.literal(entry.getKey().toString()).withStyle(ChatFormatting.DARK_GRAY)),
                    () -> DrawerHelper.getItemToolTip(stack)));
        }
        return entries;
    }

    /**
     * Uses the same precedence as renderItemId but returns a stack, with the mod's own blade as
     * the last resort, so the icon is never empty.
     */
    private static ItemStack fallbackIcon(SlashBladeDefinition definition, @Nullable BladifyBladeExtra extra) {
        if (extra != null && !extra.itemStack().isEmpty()) return extra.itemStack();
        Item item = BuiltInRegistries.ITEM.get(definition.getItemName());
        return item == null || item == Items.AIR ? new ItemStack(BladifyItems.BLADIFY_BLADE.get()) : new ItemStack(item);
    }
}
