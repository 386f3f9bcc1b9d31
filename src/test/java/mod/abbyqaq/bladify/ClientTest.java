/*
 * Drives the client side of a test game through key presses, commands and rendering. Each test
 * starts its own game in a fresh temporary directory, several through DataPackTest.startWithPacks
 * so that claimed items and data-pack blades exist. The tests then inspect the open screen, the
 * creative tab contents, or the buffers an item render draws into. Editor checks read the screen's
 * dump through ui, and render checks compare which parts were drawn, under which display context
 * and with which pose.
 */
package mod.abbyqaq.bladify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import java.nio.file.Path;
import java.util.List;

import mod.abbyqaq.bladify.client.gui.BladeEditorScreen;
import mod.abbyqaq.bladify.init.BladifyItems;

import com.lowdragmc.lowdraglib2.gui.holder.ModularUIScreen;
import mods.flammpfeil.slashblade.capability.slashblade.BladeStateAccess;
import mods.flammpfeil.slashblade.client.renderer.SlashBladeTEISR;
import mods.flammpfeil.slashblade.client.renderer.model.BladeModel;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.main.IntegratedGame;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientTest {
    /**
     * Script line that presses the open-editor key, whose name keyMappingsAreRegisteredUnbound
     * expects.
     */
    static final String EDITOR = "key key.bladify.open_blade_editor";

    /**
     * Returns "no screen" when nothing is open or the screen is of another kind, so the contains
     * checks fail rather than throw.
     */
    static String ui(IntegratedGame game) {
        return game.minecraft().screen instanceof ModularUIScreen ui ? ui.modularUI().dump() : "no screen";
    }

    @Test
    void keyMappingsAreRegisteredUnbound(@TempDir Path dir) throws Exception {
        // Only this mod's mappings are kept, picked by their key.bladify. prefix, in the order the
        // game lists them.
        List<KeyMapping> keys = TestGame.start(dir).minecraft().keyMappings.stream().filter(k -> k.getName().startsWith("key.bladify.")).toList();
        assertEquals(List.of("key.bladify.convert_held_item", "key.bladify.open_blade_editor"), keys.stream().map(KeyMapping::getName).toList());
        // Both must start without a key bound and sit in the mod's own category.
        assertTrue(keys.stream().allMatch(k -> k.isUnbound() && k.getCategory().equals("key.categories.bladify")));
    }

    @Test
    void editorKeyOpensOnWhatIsHeld(@TempDir Path dir) throws Exception {
        IntegratedGame game = DataPackTest.startWithPacks(dir);
        // At level 1 the key answers only with an action-bar message and opens nothing; level 2
        // below is enough to open it.
        assertEquals(List.of("[action bar] You need permission level 2 to edit blades"), TestGame.run(game, "op 1", EDITOR));
        assertNull(game.minecraft().screen);

        TestGame.run(game, "op 2", "hold minecraft:stick", ConversionTest.CONVERT, EDITOR);
        // The stick is claimed by qns:stick_blade in the external pack, so its converted blade
        // opens on that definition's name.
        assertTrue(ui(game).contains("#bladify:field/name = \"qns:stick_blade\""), "the data-pack blade's definition");
        TestGame.run(game, "hold minecraft:iron_sword", ConversionTest.CONVERT, EDITOR);
        // The iron sword has no claim, so the editor names it custom: plus the stored item's path.
        assertTrue(ui(game).contains("#bladify:field/name = \"custom:iron_sword\""), "a converted blade: its stored item");
        // The bow is held without converting, so the editor opens on a plain item, three of them
        // in the stack.
        TestGame.run(game, "hold minecraft:bow 3", EDITOR);
        assertInstanceOf(BladeEditorScreen.class, game.minecraft().screen);
        assertTrue(ui(game).contains("bow"));
        // With an empty hand the editor still opens, showing its prompt.
        TestGame.run(game, "hold minecraft:air", EDITOR);
        assertTrue(ui(game).contains("Hold an item or pick one to start"));
    }

    @Test
    void editCommandOpensTheEditorAndSuggestsClaimedItems(@TempDir Path dir) throws Exception {
        IntegratedGame game = DataPackTest.startWithPacks(dir);
        // Only the three items claimed by conversion files that load are offered; the broken
        // claims from startWithPacks are left out.
        assertEquals(List.of("suggestions: minecraft:bow, minecraft:diamond_sword, minecraft:stick"), game.run("suggest /bladify edit "));
        TestGame.run(game, "/bladify edit minecraft:diamond_sword");
        assertTrue(ui(game).contains("#bladify:field/name = \"pns:edge\""), "the sword is claimed by pns:edge");
        // Closes the editor so the next check sees the screen opened by the command without an
        // argument.
        game.minecraft().setScreen(null);
        TestGame.run(game, "/bladify edit");
        assertTrue(ui(game).contains("Hold an item or pick one to start"));
        // At level 1 no subcommand is suggested at all.
        assertEquals(List.of("suggestions: "), TestGame.run(game, "op 1", "suggest /bladify "));
    }

    @Test
    void creativeTabsTakeExternalBladesAndDropHiddenOnes(@TempDir Path dir) throws Exception {
        IntegratedGame game = DataPackTest.startWithPacks(dir);
        // Written after start, so qns:late exists only once the reload on the next line picks it
        // up.
        TestGame.write(dir, DataPackTest.Q + "data/qns/slashblade/named_blades/late.json",
                "{\"name\":\"qns:late\",\"item\":\"bladify:bladify_blade\",\"bladify\":{\"itemstack\":{\"id\":\"minecraft:diamond\"},\"in_creative_tab\":true}}");
        TestGame.run(game, "/bladify reload", "tick");
        // The tab is found by its shown title.
        var tab = CreativeModeTabs.allTabs().stream().filter(t -> t.getDisplayName().getString().equals("SlashBlade")).findFirst().orElseThrow();
        // Blades are told apart by their translation keys, since they all share one item.
        List<String> keys = tab.getDisplayItems().stream().map(s -> BladeStateAccess.getDataOrDefault(s).translationKey()).toList();
        assertTrue(keys.contains("item.qns.late"), "added, as the registry does not hold it: " + keys);
        // stick_blade is both registered and marked in_creative_tab, and counting shows it is not
        // listed a second time.
        assertEquals(1, keys.stream().filter("item.qns.stick_blade"::equals).count(), "the registry holds it already: " + keys);
        assertTrue(!keys.contains("item.pns.edge"), "in_creative_tab is false: " + keys);
        // The search tab must receive the added blade as well.
        assertTrue(tab.getSearchTabDisplayItems().stream().anyMatch(s -> BladeStateAccess.getDataOrDefault(s).translationKey().equals("item.qns.late")));
    }

    @Test
    void bladeBodyIsTheStoredItemWithTheSectionsTransform(@TempDir Path dir) throws Exception {
        // the diamond sword converts into a data-pack blade whose section moves, turns and scales its body
        IntegratedGame game = TestGame.start(dir, DataPackTest.P + "pack.mcmeta", TestGame.mcmeta(),
                DataPackTest.P + "data/tns/slashblade/named_blades/turned.json", "{\"name\":\"tns:turned\",\"item\":\"bladify:bladify_blade\","
                        + "\"bladify\":{\"itemstack\":{\"id\":\"minecraft:diamond_sword\"},\"offset\":[1,2,3],\"rotation\":[10,20,30],\"scale\":[2,3,4]}}",
                DataPackTest.P + "data/tns/bladify_conversion/minecraft/diamond_sword.json", "{\"blade\":\"tns:turned\"}");
        var renderer = game.minecraft().getItemRenderer();
        ItemStack blade = ItemStack.EMPTY;
        List<Matrix4f> poses = new java.util.ArrayList<>();
        // The iron sword goes first: it has no claim, so its body pose is the untransformed one
        // that the diamond sword's pose is measured against.
        for (String item : new String[] {"minecraft:iron_sword", "minecraft:diamond_sword"}) {
            TestGame.run(game, "hold " + item, ConversionTest.CONVERT);
            blade = game.minecraft().player.getMainHandItem();
            // A fresh buffer for each item, so drawn holds only this render's parts.
            var buffer = new MultiBufferSource.BufferSource();
            renderer.renderStatic(game.minecraft().player, blade, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, false, new PoseStack(), buffer,
                    game.minecraft().level, 0xF000F0, OverlayTexture.NO_OVERLAY, 0);
            // In the right hand a blade draws its stored item and two sheath layers.
            assertEquals(List.of("item", "sheath", "sheath_luminous"), buffer.drawn().stream().map(MultiBufferSource.Drawn::part).sorted().toList());
            var body = buffer.drawn().stream().filter(d -> d.part().equals("item")).findFirst().orElseThrow();
            // The body is the stored item itself, drawn with context NONE rather than the hand's
            // context.
            assertTrue(body.stack().is(BuiltInRegistries.ITEM.get(ResourceLocation.parse(item))) && body.context() == ItemDisplayContext.NONE);
            poses.add(body.pose());
        }
        // data pack (x, y, z) is (-y, -z, x) locally; turned Z, then Y, then X; scale (y, z, x)
        Matrix4f expected = new Matrix4f(poses.get(0)).translate(-2, -3, 1).rotateZ((float) Math.toRadians(10))
                .rotateY((float) Math.toRadians(-30)).rotateX((float) Math.toRadians(-20)).scale(3, 4, 2);
        // Compared with a tolerance of 1e-4 because the rotations are done in floats.
        assertTrue(expected.equals(poses.get(1), 1e-4F), poses.get(1) + " vs " + expected);

        var buffer = new MultiBufferSource.BufferSource();
        // The icon of the last blade, the one built from the diamond sword.
        new GuiGraphics(buffer).renderItem(blade, 0, 0);
        assertEquals(List.of("item_blade:NONE", "item:GUI", "item_sheath:NONE"), parts(buffer), "icon: the item on the luminous layer");
        buffer = new MultiBufferSource.BufferSource();
        renderer.renderStatic(blade, ItemDisplayContext.GROUND, 0xF000F0, OverlayTexture.NO_OVERLAY, new PoseStack(), buffer, game.minecraft().level, 0);
        assertEquals(List.of("item:NONE", "item_sheath:NONE"), parts(buffer), "ground: the world body");
    }

    /**
     * Turns each drawn part into part:context, forcing every part except item to NONE, so only the
     * body's context is checked; the icon above gives item_blade:NONE, item:GUI, item_sheath:NONE.
     */
    static List<String> parts(MultiBufferSource.BufferSource buffer) {
        return buffer.drawn().stream().map(d -> d.part() + ":" + (d.part().equals("item") ? d.context() : ItemDisplayContext.NONE)).toList();
    }

    @Test
    void clientSetupAndJeiSubtypes(@TempDir Path dir) throws Exception {
        IntegratedGame game = TestGame.start(dir);
        ItemStack blade = new ItemStack(BladifyItems.BLADIFY_BLADE.get());
        // Calling the slashblade:user property with the player is what the next line checks:
        // BladeModel.user then holds that player.
        ItemProperties.getProperty(blade, ResourceLocation.parse("slashblade:user")).unclampedCall(blade, null, game.minecraft().player, 0);
        assertEquals(game.minecraft().player, BladeModel.user);
        assertInstanceOf(SlashBladeTEISR.class, IClientItemExtensions.of(BladifyItems.BLADIFY_BLADE.get()).getCustomRenderer());
        // The blade must have a baked inventory model under its registry id.
        assertNotNull(IntegratedGame.bakedModels().get(ModelResourceLocation.inventory(BladifyItems.BLADIFY_BLADE.getId())));

        // A copy that differs only in translation key must get a different subtype, so blades of
        // different definitions are told apart.
        ItemStack other = blade.copy();
        BladeStateAccess.of(other).orElseThrow().setTranslationKey("item.pns.edge");
        assertNotEquals(IntegratedGame.jei().subtypeOf(blade), IntegratedGame.jei().subtypeOf(other));
    }
}
