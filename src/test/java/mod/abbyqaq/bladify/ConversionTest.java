/*
 * Exercises the convert key on a plain test game: held items become this mod's blade, and blades
 * turn back into the item they store. The tests check which values carry over (durability, damage,
 * enchantments, name, kill count) and how attack strength is taken from the item's main-hand
 * modifiers. They also check what becomes of the rest of a stack and how the server config and
 * item tags allow or refuse conversion. CONVERT, player and sharpness are shared with the other
 * test classes.
 */
package mod.abbyqaq.bladify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import mod.abbyqaq.bladify.init.BladifyDataComponents;
import mod.abbyqaq.bladify.init.BladifyItems;
import mod.abbyqaq.bladify.item.component.StoredItemComponent;

import mods.flammpfeil.slashblade.capability.slashblade.BladeStateAccess;

import net.minecraft.client.main.IntegratedGame;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.Enchantments;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConversionTest {
    /**
     * Script line that presses the convert key; DataPackTest and ClientTest reuse it.
     */
    static final String CONVERT = "key key.bladify.convert_held_item";

    static Player player(IntegratedGame game) {
        return game.minecraft().player;
    }

    static int sharpness(ItemStack stack) {
        // Finds sharpness through its registry holder, because the enchantment component counts
        // levels by holder; the stack must carry ENCHANTMENTS or get returns null.
        return stack.get(DataComponents.ENCHANTMENTS).getLevel(Enchantments.REGISTRY.getHolder(Enchantments.SHARPNESS.location()).orElseThrow());
    }

    @Test
    void convertKeyTurnsTheSwordIntoABladeAndBack(@TempDir Path dir) throws Exception {
        IntegratedGame game = TestGame.start(dir);
        // One held sword carrying wear, an enchantment and a custom name, so each can be checked
        // after conversion and after the way back.
        String hold = "hold minecraft:diamond_sword 1 {\"minecraft:damage\":100,\"minecraft:enchantments\":{\"minecraft:sharpness\":3},"
                + "\"minecraft:custom_name\":{\"text\":\"Edge\"}}";
        TestGame.run(game, hold, CONVERT);
        ItemStack first = player(game).getMainHandItem();
        // Converting a second, identical sword shows the result depends only on the input.
        TestGame.run(game, hold, CONVERT);
        ItemStack blade = player(game).getMainHandItem();
        assertEquals(first.getComponentsPatch(), blade.getComponentsPatch(), "the same sword twice: blades that compare equal");
        assertSame(BladifyItems.BLADIFY_BLADE.get(), blade.getItem());
        // 7 is a base of 1 plus the diamond sword's main-hand modifier of 6; the stick test below
        // gets 1 from the base alone.
        assertEquals(7F, BladeStateAccess.getDataOrDefault(blade).baseAttackModifier());
        // Max damage 1561 and damage 100 are the sword's own, so the blade wears exactly as the
        // sword had.
        assertEquals(1561, blade.getMaxDamage());
        assertEquals(100, blade.getDamageValue());
        assertFalse(blade.has(DataComponents.UNBREAKABLE));
        assertEquals(3, sharpness(blade));
        assertEquals("Edge", blade.getHoverName().getString());
        ItemStack stored = blade.get(BladifyDataComponents.STORED_ITEM.get()).stackView();
        // The stored copy holds neither storage component, so blade and item do not nest inside
        // each other.
        assertTrue(stored.is(Items.DIAMOND_SWORD) && !stored.has(BladifyDataComponents.STORED_ITEM.get()) && !stored.has(BladifyDataComponents.STORED_BLADE.get()));
        assertEquals(Boolean.TRUE, blade.get(BladifyDataComponents.CONVERTED.get()));

        // Kill count is set on the blade before turning it back, to show blade state survives the
        // round trip.
        BladeStateAccess.of(blade).orElseThrow().setKillCount(9);
        TestGame.run(game, CONVERT);
        ItemStack sword = player(game).getMainHandItem();
        assertTrue(sword.is(Items.DIAMOND_SWORD));
        assertEquals(100, sword.getDamageValue());
        assertEquals("Edge", sword.getHoverName().getString());
        // The sword keeps the blade in STORED_BLADE; the next convert brings that blade back with
        // its kill count of 9.
        assertTrue(sword.has(BladifyDataComponents.STORED_BLADE.get()));

        TestGame.run(game, CONVERT);
        assertEquals(9, BladeStateAccess.getDataOrDefault(player(game).getMainHandItem()).killCount());
    }

    @Test
    void restoreScalesDamageToTheItemsDurability(@TempDir Path dir) throws Exception {
        IntegratedGame game = TestGame.start(dir);
        TestGame.run(game, "hold minecraft:diamond_sword", CONVERT);
        ItemStack blade = player(game).getMainHandItem();
        blade.set(DataComponents.MAX_DAMAGE, 500);
        blade.set(DataComponents.DAMAGE, 250);
        TestGame.run(game, CONVERT);
        // The blade at 250 of 500 is half worn; half of the diamond sword's 1561 is 780.5, which
        // lands on 780.
        assertEquals(780, player(game).getMainHandItem().getDamageValue());
    }

    @Test
    void onlyOneItemOfAStackConvertsTheRestGoesBackOrIsDropped(@TempDir Path dir) throws Exception {
        IntegratedGame game = TestGame.start(dir);
        // Five sticks: one becomes the blade and the four others go to inventory slot 1.
        TestGame.run(game, "hold minecraft:stick 5", CONVERT);
        ItemStack blade = player(game).getMainHandItem();
        // A stick has no durability, so the blade is unbreakable with max damage 1.
        assertTrue(blade.has(DataComponents.UNBREAKABLE));
        assertEquals(1, blade.getMaxDamage());
        assertEquals(1F, BladeStateAccess.getDataOrDefault(blade).baseAttackModifier());
        assertEquals(4, player(game).getInventory().getItem(1).getCount());

        // Fills every slot except the held slot 0, so the two sticks left over from the next stack
        // of three can only be dropped into the world.
        for (int slot = 1; slot < 36; slot++) player(game).getInventory().setItem(slot, new ItemStack(Items.DIAMOND, 64));
        TestGame.run(game, "hold minecraft:stick 3", CONVERT);
        assertEquals(2, game.server().overworld().droppedItems.get(0).getCount());
    }

    @Test
    void attackAddsTheMainHandModifiersInOrder(@TempDir Path dir) throws Exception {
        IntegratedGame game = TestGame.start(dir);
        ResourceLocation id = ResourceLocation.parse("bladify_test:club");
        // The registry keeps the test item between games in the same run, so it is registered only
        // while the id is free.
        if (!BuiltInRegistries.ITEM.containsKey(id)) {
            ResourceLocation modifier = ResourceLocation.parse("bladify_test:m");
            Registry.register(BuiltInRegistries.ITEM, id, new Item(new Item.Properties().attributes(new ItemAttributeModifiers(List.of(
                    new ItemAttributeModifiers.Entry(Attributes.ATTACK_DAMAGE, new AttributeModifier(modifier, 0.5, AttributeModifier.Operation.ADD_MULTIPLIED_BASE), EquipmentSlotGroup.MAINHAND),
                    new ItemAttributeModifiers.Entry(Attributes.ATTACK_DAMAGE, new AttributeModifier(modifier, 1, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL), EquipmentSlotGroup.MAINHAND),
                    new ItemAttributeModifiers.Entry(Attributes.ATTACK_DAMAGE, new AttributeModifier(modifier, 100, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.OFFHAND),
                    new ItemAttributeModifiers.Entry(Attributes.ATTACK_SPEED, new AttributeModifier(modifier, 100, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)), true))));
        }
        // Applying the total multiplier before the base one would give 1 * 2 + 0.5 = 2.5, so the
        // expected 3 proves base multipliers come first.
        TestGame.run(game, "hold bladify_test:club", CONVERT);
        // (1 + 0.5 * 1) doubled by the total multiplier; the off-hand and speed modifiers do not count
        assertEquals(3F, BladeStateAccess.getDataOrDefault(player(game).getMainHandItem()).baseAttackModifier());
    }

    @Test
    void configRulesDecideWhatConverts(@TempDir Path dir) throws Exception {
        // Each game gets its own subdirectory, so the worlds and config files of the three runs
        // stay apart.
        IntegratedGame game = TestGame.start(dir.resolve("deny"), "world/serverconfig/bladify-server.toml", "deny_stackable_conversion = true\n");
        // With deny_stackable_conversion on, the stick, which stacks, is refused, while the sword,
        // which does not, converts.
        TestGame.run(game, "hold minecraft:stick", CONVERT);
        assertTrue(player(game).getMainHandItem().is(Items.STICK));
        TestGame.run(game, "hold minecraft:diamond_sword", CONVERT);
        assertTrue(player(game).getMainHandItem().is(BladifyItems.BLADIFY_BLADE.get()));

        String tags = "world/datapacks/t/data/bladify/tags/item/";
        // BLACKLIST mode reads the convert_blacklist item tag, supplied here by a world data pack.
        game = TestGame.start(dir.resolve("black"), "world/serverconfig/bladify-server.toml", "conversion_mode = \"BLACKLIST\"\n",
                "world/datapacks/t/pack.mcmeta", TestGame.mcmeta(), tags + "convert_blacklist.json", "{\"values\":[\"minecraft:diamond_sword\"]}");
        TestGame.run(game, "hold minecraft:diamond_sword", CONVERT);
        assertTrue(player(game).getMainHandItem().is(Items.DIAMOND_SWORD));
        TestGame.run(game, "hold minecraft:iron_sword", CONVERT);
        assertTrue(player(game).getMainHandItem().is(BladifyItems.BLADIFY_BLADE.get()));

        // The whitelist holds only a reference to #bladify:swords, so nested tags must resolve;
        // the iron sword is the only item in it.
        game = TestGame.start(dir.resolve("white"), "world/serverconfig/bladify-server.toml", "conversion_mode = \"WHITELIST\"\n",
                "world/datapacks/t/pack.mcmeta", TestGame.mcmeta(), tags + "convert_whitelist.json", "{\"values\":[\"#bladify:swords\"]}",
                tags + "swords.json", "{\"values\":[\"minecraft:iron_sword\"]}");
        TestGame.run(game, "hold minecraft:diamond_sword", CONVERT);
        assertTrue(player(game).getMainHandItem().is(Items.DIAMOND_SWORD));
        TestGame.run(game, "hold minecraft:iron_sword", CONVERT);
        assertTrue(player(game).getMainHandItem().is(BladifyItems.BLADIFY_BLADE.get()));
        TestGame.run(game, CONVERT);
        assertTrue(player(game).getMainHandItem().is(Items.IRON_SWORD), "a blade always converts back");
    }

    @Test
    void otherBladesStayAndUnconvertedBladifyBladesAreRefused(@TempDir Path dir) throws Exception {
        IntegratedGame game = TestGame.start(dir);
        assertEquals(List.of(), TestGame.run(game, CONVERT), "empty hands: nothing happens");
        assertTrue(player(game).getMainHandItem().isEmpty() && player(game).getOffhandItem().isEmpty(), "and no blade appears");
        // A blade of the base slashblade:slashblade item is not this mod's, and the key leaves it
        // as it is.
        TestGame.run(game, "hold slashblade:slashblade", CONVERT);
        assertTrue(player(game).getMainHandItem().is(BuiltInRegistries.ITEM.get(ResourceLocation.parse("slashblade:slashblade"))));

        ItemStack blade = new ItemStack(BladifyItems.BLADIFY_BLADE.get());
        // A blade with a stored bow but no CONVERTED mark is refused, and the same stack object
        // stays in hand.
        blade.set(BladifyDataComponents.STORED_ITEM.get(), new StoredItemComponent(new ItemStack(Items.BOW)));
        player(game).setItemInHand(InteractionHand.MAIN_HAND, blade);
        // The off hand holds an iron sword, which converts after the main hand refuses.
        player(game).setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.IRON_SWORD));
        assertEquals(List.of("[action bar] This blade was not converted from an item, so it cannot be turned back"), TestGame.run(game, CONVERT));
        assertSame(blade, player(game).getMainHandItem());
        assertTrue(player(game).getOffhandItem().is(BladifyItems.BLADIFY_BLADE.get()), "the off hand is tried next");

        // A bare blade with no stored item: converting leaves it without one.
        player(game).setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BladifyItems.BLADIFY_BLADE.get()));
        player(game).setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        TestGame.run(game, CONVERT);
        assertNull(player(game).getMainHandItem().get(BladifyDataComponents.STORED_ITEM.get()), "a blade without a stored item stays");
    }
}
