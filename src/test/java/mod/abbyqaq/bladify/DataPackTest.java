/*
 * Tests how data packs define blades and claim items for conversion. startWithPacks builds a world
 * pack p and an external pack q under bladify_datapacks, with blade definitions carrying a bladify
 * section, conversion files that map an item to a blade, and broken files that must be skipped.
 * The tests then convert items, reload, tick and attack to check which values a definition sets
 * and how wear moves between item and blade. They also cover how ids and file names are parsed and
 * how the permission level gates reload.
 */
package mod.abbyqaq.bladify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import mod.abbyqaq.bladify.data.BladifyBladeExtras;
import mod.abbyqaq.bladify.data.BladifyConversions;
import mod.abbyqaq.bladify.init.BladifyDataComponents;
import mod.abbyqaq.bladify.init.BladifyItems;

import mods.flammpfeil.slashblade.capability.slashblade.BladeStateAccess;
import mods.flammpfeil.slashblade.client.renderer.CarryType;
import mods.flammpfeil.slashblade.registry.slashblade.SlashBladeDefinition;

import net.minecraft.client.main.IntegratedGame;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataPackTest {
    static final String CONVERT = ConversionTest.CONVERT;
    /**
     * World data-pack folder, inside the world directory.
     */
    static final String P = "world/datapacks/p/";
    /**
     * External pack folder at the top of the game directory;
     * externalPacksAreRequiredOnTopAndReloadPicksUpChanges shows it is selected last, as
     * bladify/q.
     */
    static final String Q = "bladify_datapacks/q/";

    /** A world pack p with pns:edge (claims the diamond sword by id) and an external pack q with two blades claimed by path. */
    static IntegratedGame startWithPacks(Path dir, String... more) throws Exception {
        // Extra files, such as a server config, are written before start so the game reads them on
        // its first load.
        TestGame.write(dir, more);
        // pns:edge claims the diamond sword by plain id; stick_blade is referenced by a file path
        // and bow_blade by namespace/name.json, forms that readBladeId resolves to blade ids as
        // conversionFileRules shows.
        return TestGame.start(dir, P + "pack.mcmeta", TestGame.mcmeta(), Q + "pack.mcmeta", TestGame.mcmeta(),
                P + "data/pns/slashblade/named_blades/edge.json", "{\"name\":\"pns:edge\",\"item\":\"bladify:bladify_blade\","
                        + "\"render\":{\"carry_type\":\"katana\",\"model\":\"pns:model/edge.obj\"},"
                        + "\"properties\":{\"attack_base\":12,\"max_damage\":500},\"enchantments\":[{\"id\":\"minecraft:sharpness\",\"lvl\":2},"
                        + "{\"id\":\"minecraft:smite\",\"lvl\":1}],\"bladify\":{\"itemstack\":{\"id\":\"minecraft:diamond_sword\","
                        + "\"components\":{\"minecraft:repair_cost\":7}},\"use_translation_key\":true,\"unbreakable\":true,\"proud_soul\":5}}",
                P + "data/pns/bladify_conversion/minecraft/diamond_sword.json", "{\"blade\":\"pns:edge\"}",
                Q + "data/qns/slashblade/named_blades/stick_blade.json", "{\"name\":\"qns:stick_blade\",\"item\":\"bladify:bladify_blade\","
                        + "\"bladify\":{\"itemstack\":{\"id\":\"minecraft:stick\"},\"in_creative_tab\":true,\"hurt_enemy\":false}}",
                Q + "data/qns/slashblade/named_blades/bow_blade.json", "{\"name\":\"qns:bow_blade\",\"item\":\"slashblade:slashblade\","
                        + "\"bladify\":{\"itemstack\":{\"id\":\"minecraft:bow\"}}}",
                Q + "data/qns/bladify_conversion/minecraft/stick.json", "{\"blade\":\"qns/slashblade/named_blades/stick_blade.json\"}",
                Q + "data/qns/bladify_conversion/minecraft/bow.json", "{\"blade\":\"qns/bow_blade.json\"}",
                // skipped: bad JSON, no "blade", unknown blade, a blade that holds another item, a quoted number, names that are no ids
                Q + "data/qns/bladify_conversion/minecraft/iron_sword.json", "{\"blade\":",
                Q + "data/qns/bladify_conversion/minecraft/diamond.json", "{\"knife\":\"qns:stick_blade\"}",
                Q + "data/qns/bladify_conversion/minecraft/air.json", "{\"blade\":\"qns:nothing\"}",
                Q + "data/qns/bladify_conversion/bladify_test/marker.json", "{\"blade\":\"qns:stick_blade\"}",
                Q + "data/qns/slashblade/named_blades/quoted.json", "{\"name\":\"qns:quoted\",\"properties\":{\"attack_base\":\"5\"},\"bladify\":{}}",
                Q + "data/qns/slashblade/named_blades/Bad Name.json", "{\"name\":\"qns:bad\",\"bladify\":{}}",
                Q + "data/qns/bladify_conversion/minecraft/Bad Item.json", "{\"blade\":\"qns:stick_blade\"}");
    }

    /**
     * Same helper as ConversionTest.player.
     */
    static Player player(IntegratedGame game) {
        return game.minecraft().player;
    }

    @Test
    void claimedItemConvertsIntoTheDataPackBladeAndBack(@TempDir Path dir) throws Exception {
        IntegratedGame game = startWithPacks(dir);
        // Four blade sections and four claims load; the marker's claim counts although its blade
        // holds a stick.
        assertEquals(4, BladifyBladeExtras.size());
        assertEquals(4, BladifyConversions.size(), "diamond sword, stick, bow, marker");
        assertFalse(BladifyBladeExtras.externalDefinitions().containsKey(ResourceLocation.parse("qns:quoted")));

        // The held sword has sharpness 3 and 9 damage, while the section asks for sharpness 2,
        // smite 1 and max damage 500.
        TestGame.run(game, "hold minecraft:diamond_sword 1 {\"minecraft:enchantments\":{\"minecraft:sharpness\":3},\"minecraft:damage\":9}", CONVERT);
        ItemStack blade = player(game).getMainHandItem();
        var state = BladeStateAccess.getDataOrDefault(blade);
        assertEquals("item.pns.edge", state.translationKey());
        assertEquals(12F, state.baseAttackModifier());
        // The blade starts unworn at 0 of 500; the held damage of 9 stays on the stored item
        // instead.
        assertEquals(500, blade.getMaxDamage());
        assertEquals(0, blade.getDamageValue());
        assertTrue(blade.has(DataComponents.UNBREAKABLE), "the section says unbreakable, with properties");
        // Proud soul 5 from the section is not applied by conversion, unlike the registry blade in
        // slashBladeRegistryBladesGetTheDataPackDefaults.
        assertEquals(0, state.proudSoul());
        // The held sword's level 3 is kept over the section's 2, and smite is added beside it.
        assertEquals(3, ConversionTest.sharpness(blade));
        assertEquals(2, blade.get(DataComponents.ENCHANTMENTS).size(), "sharpness and smite");
        ItemStack stored = blade.get(BladifyDataComponents.STORED_ITEM.get()).stackView();
        assertEquals(7, stored.get(DataComponents.REPAIR_COST), "filled in from the template");
        assertEquals(9, stored.getDamageValue(), "the held item's own components stay");
        assertEquals("item.pns.edge", blade.getHoverName().getString(), "use_translation_key");
        assertTrue(blade.has(BladifyDataComponents.CONVERTED.get()));

        TestGame.run(game, CONVERT);
        assertTrue(player(game).getMainHandItem().is(Items.DIAMOND_SWORD));

        // bow_blade names slashblade:slashblade as its item and has no use_translation_key.
        TestGame.run(game, "hold minecraft:bow", CONVERT);
        blade = player(game).getMainHandItem();
        assertEquals("item.qns.bow_blade", BladeStateAccess.getDataOrDefault(blade).translationKey(), "built as a Bladify blade anyway");
        assertEquals("Bow", blade.getHoverName().getString(), "named after the stored item");
    }

    @Test
    void wearTakenInItemFormGoesBackOntoTheDataPackBlade(@TempDir Path dir) throws Exception {
        // The claim path is kept so the file can be deleted further down.
        String claim = Q + "data/qns/bladify_conversion/minecraft/iron_sword.json";
        IntegratedGame game = TestGame.start(dir, Q + "pack.mcmeta", TestGame.mcmeta(), claim, "{\"blade\":\"qns:worn\"}",
                Q + "data/qns/slashblade/named_blades/worn.json", "{\"name\":\"qns:worn\",\"item\":\"bladify:bladify_blade\","
                        + "\"properties\":{\"max_damage\":100},\"bladify\":{\"itemstack\":{\"id\":\"minecraft:iron_sword\"}}}");
        // Converting twice leaves an iron sword in hand that stores the claimed blade and can now
        // take wear in item form.
        TestGame.run(game, "hold minecraft:iron_sword", CONVERT, CONVERT);
        // 125 of the iron sword's 250 durability is half, and half of the blade's max_damage of
        // 100 is 50.
        player(game).getMainHandItem().setDamageValue(125);
        TestGame.run(game, CONVERT);
        assertEquals(50, player(game).getMainHandItem().getDamageValue(), "half the sword's durability, half the blade's");

        // without the claim the stashed blade itself comes back, worn the same way
        TestGame.run(game, CONVERT);
        // 200 of 250 is four fifths, which maps to 80 of the stashed blade's 100.
        player(game).getMainHandItem().setDamageValue(200);
        Files.delete(dir.resolve(claim));
        // Reloads after the claim file is gone, so the convert that follows has no claim to
        // rebuild the blade from.
        TestGame.run(game, "/bladify reload", CONVERT);
        assertEquals("item.qns.worn", BladeStateAccess.getDataOrDefault(player(game).getMainHandItem()).translationKey());
        assertEquals(80, player(game).getMainHandItem().getDamageValue());
    }

    @Test
    void conversionFileRules() {
        // An item id is read only from exactly two segments after bladify_conversion ending in
        // .json; one segment, three segments, another folder or another extension give null.
        assertEquals(ResourceLocation.parse("minecraft:stick"), BladifyConversions.toItemId(ResourceLocation.parse("x:bladify_conversion/minecraft/stick.json")));
        for (String bad : new String[] {"x:bladify_conversion/stick.json", "x:bladify_conversion/minecraft/a/b.json", "x:other/minecraft/stick.json", "x:bladify_conversion/minecraft/stick.txt"}) {
            assertNull(BladifyConversions.toItemId(ResourceLocation.parse(bad)), bad);
        }
        ResourceLocation bbb = ResourceLocation.parse("test:bbb");
        // Spaces around the text are trimmed, backslashes count as slashes, and a
        // slashblade/named_blades part and the .json ending drop out; a path without a namespace
        // or a name with capitals and a space gives null.
        assertEquals(bbb, BladifyConversions.readBladeId("test:bbb"));
        assertEquals(bbb, BladifyConversions.readBladeId(" test\\slashblade\\named_blades\\bbb.json "));
        assertEquals(bbb, BladifyConversions.readBladeId("test/bbb.json"));
        assertNull(BladifyConversions.readBladeId("bbb.json"));
        assertNull(BladifyConversions.readBladeId("Test:B B"));
        // keyOf writes item.<namespace>.<path> with slashes turned into dots; bladeIdOf reads
        // item.test.bbb back as test:bbb but refuses another prefix or an empty path.
        assertEquals("item.test.a.b", BladifyBladeExtras.keyOf(ResourceLocation.parse("test:a/b")));
        assertEquals(bbb, BladifyBladeExtras.bladeIdOf("item.test.bbb"));
        assertNull(BladifyBladeExtras.bladeIdOf("block.test.bbb"));
        assertNull(BladifyBladeExtras.bladeIdOf("item.test."));
    }

    @Test
    void mismatchedClaimsAndClaimedBladesWithoutTheMark(@TempDir Path dir) throws Exception {
        IntegratedGame game = startWithPacks(dir);
        // the marker's claim points at a blade that holds a stick: ordinary conversion
        registerMarker();
        // The claim counted by size() still gives no match from find for the marker.
        assertNull(BladifyConversions.find(new ItemStack(marker())));
        TestGame.run(game, "hold bladify_test:marker", CONVERT);
        // Ordinary conversion leaves the translation key empty, unlike a conversion into a
        // data-pack blade.
        assertEquals("", BladeStateAccess.getDataOrDefault(player(game).getMainHandItem()).translationKey());

        // a claimed blade restores even without the converted mark
        TestGame.run(game, "hold minecraft:stick", CONVERT);
        player(game).getMainHandItem().remove(BladifyDataComponents.CONVERTED.get());
        TestGame.run(game, CONVERT);
        assertTrue(player(game).getMainHandItem().is(Items.STICK));
    }

    @Test
    void externalPacksAreRequiredOnTopAndReloadPicksUpChanges(@TempDir Path dir) throws Exception {
        IntegratedGame game = TestGame.start(dir);
        // The game starts with no external packs at all.
        assertTrue(Files.isDirectory(dir.resolve("bladify_datapacks")), "created when missing");
        TestGame.write(dir, Q + "pack.mcmeta", TestGame.mcmeta(), Q + "data/qns/slashblade/named_blades/stick_blade.json",
                "{\"name\":\"qns:stick_blade\",\"bladify\":{\"itemstack\":{\"id\":\"minecraft:stick\"}}}",
                Q + "data/qns/bladify_conversion/minecraft/stick.json", "{\"blade\":\"qns:stick_blade\"}");
        // Pack files written while the game runs are seen only after this reload.
        assertEquals(List.of("[chat] Bladify data reloaded"), TestGame.run(game, "/bladify reload"));
        var repository = game.server().getPackRepository();
        // The external pack is the last selected id, so it sits above the world's packs.
        assertEquals("bladify/q", repository.getSelectedIds().get(repository.getSelectedIds().size() - 1));
        // qns:stick_blade is accepted although its section has no item field.
        assertEquals(ResourceLocation.parse("qns:stick_blade"), BladifyConversions.find(new ItemStack(Items.STICK)));

        // The claim now names a blade that does not exist, so a reload that really runs leaves no
        // claim.
        TestGame.write(dir, Q + "data/qns/bladify_conversion/minecraft/stick.json", "{\"blade\":\"qns:gone\"}");
        TestGame.run(game, "op 1", "/bladify reload");
        assertEquals(1, BladifyConversions.size(), "below level 2 nothing is reloaded");
        TestGame.run(game, "op 2", "/bladify reload");
        assertEquals(0, BladifyConversions.size(), "the edited file counts");
    }

    @Test
    void bladeNamesTicksAndHits(@TempDir Path dir) throws Exception {
        // Registers the marker, if needed, and empties its hit list before this game starts.
        registerMarker();
        // Subdirectory a turns the hurt_enemy switch on; subdirectory b below turns it off.
        IntegratedGame game = startWithPacks(dir.resolve("a"), "world/serverconfig/bladify-server.toml", "hurt_enemy = true\n");
        TestGame.run(game, "hold bladify_test:marker", CONVERT);
        LivingEntity mob = new LivingEntity(game.server().overworld());
        // Attacking with the marker's blade reaches Marker.hurtEnemy with the target.
        player(game).attack(mob);
        assertEquals(List.of(mob), Marker.hit);

        // A blade that names qns:stick_blade only through its translation key, placed in slot 3
        // with no stored item.
        ItemStack blade = new ItemStack(BladifyItems.BLADIFY_BLADE.get());
        BladeStateAccess.of(blade).orElseThrow().setTranslationKey("item.qns.stick_blade");
        player(game).getInventory().setItem(3, blade);
        // One tick fills the stored item from the section's template and names the blade after it.
        TestGame.run(game, "tick");
        assertTrue(blade.get(BladifyDataComponents.STORED_ITEM.get()).stackView().is(Items.STICK), "the template item is filled in");
        assertEquals("Stick", blade.getHoverName().getString());
        TestGame.run(game, "hold minecraft:diamond_sword 1 {\"minecraft:enchantments\":{\"minecraft:sharpness\":4}}", CONVERT);
        // Copies the sharpness 4 enchantments of a freshly converted sword onto the slot-3 blade,
        // for the next tick to pass on to its stored stick.
        blade.set(DataComponents.ENCHANTMENTS, player(game).getMainHandItem().get(DataComponents.ENCHANTMENTS));
        TestGame.run(game, "tick");
        assertEquals(4, ConversionTest.sharpness(blade.get(BladifyDataComponents.STORED_ITEM.get()).stackView()), "enchantments reach the stored item");

        // Marks the slot-3 blade as converted and selects it, so the attack below is made with it.
        blade.set(BladifyDataComponents.CONVERTED.get(), true);
        player(game).getInventory().selected = 3;
        Marker.hit.clear();
        player(game).attack(mob);
        assertEquals(List.of(), Marker.hit, "the stick blade says hurt_enemy false");

        // A new game in b; the marker stays registered from the first game.
        game = TestGame.start(dir.resolve("b"), "world/serverconfig/bladify-server.toml", "hurt_enemy = false\n");
        TestGame.run(game, "hold bladify_test:marker", CONVERT);
        player(game).attack(mob);
        assertEquals(List.of(), Marker.hit, "the config switch is off");
    }

    @Test
    void slashBladeRegistryBladesGetTheDataPackDefaults(@TempDir Path dir) throws Exception {
        IntegratedGame game = startWithPacks(dir);
        var registries = game.server().registryAccess();
        SlashBladeDefinition edge = registries.registryOrThrow(SlashBladeDefinition.REGISTRY_KEY).get(ResourceLocation.parse("pns:edge"));
        // getBlade builds the blade through the SlashBlade definition registry, not by conversion,
        // and still receives the bladify section's stored item, unbreakable flag and proud soul.
        ItemStack blade = edge.getBlade(BladifyItems.BLADIFY_BLADE.get(), registries);
        var state = BladeStateAccess.getDataOrDefault(blade);
        assertEquals(CarryType.KATANA, state.carryType());
        assertEquals(ResourceLocation.parse("pns:model/edge.obj"), state.model().orElseThrow());
        assertEquals(5, state.proudSoul());
        assertTrue(blade.has(DataComponents.UNBREAKABLE));
        assertTrue(blade.get(BladifyDataComponents.STORED_ITEM.get()).stackView().is(Items.DIAMOND_SWORD));
    }

    /**
     * Test item whose hurtEnemy records each target in hit, one list shared by all instances and
     * emptied by registerMarker.
     */
    static final class Marker extends Item {
        static final List<LivingEntity> hit = new java.util.ArrayList<>();

        Marker() {
            super(new Item.Properties().stacksTo(1));
        }

        @Override
        public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
            hit.add(target);
            return true;
        }
    }

    static Item marker() {
        // Looks the marker up by id; before registration the registry hands back its default item
        // instead.
        return BuiltInRegistries.ITEM.get(ResourceLocation.parse("bladify_test:marker"));
    }

    static void registerMarker() {
        Marker.hit.clear();
        // The registry keeps the item across games in the same run, so it is registered only while
        // the id is still free.
        if (!BuiltInRegistries.ITEM.containsKey(ResourceLocation.parse("bladify_test:marker"))) {
            Registry.register(BuiltInRegistries.ITEM, "bladify_test:marker", new Marker());
        }
    }
}
