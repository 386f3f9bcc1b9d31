/*
 * Drives the blade editor end to end through the test game. Each test starts a game in a temporary
 * folder and plays scripted lines such as hold, click, type and tick through TestGame.run. It then
 * checks the chat and UI text that came back, and the JSON files written under the custom datapack
 * folder. The first test follows an edit through save, reload and conversion of a held diamond
 * sword. The second reopens that saved blade and renames it. The third calls BladifyBindingWriter
 * directly to bind, repoint and unbind the diamond sword's conversion claim.
 */
package mod.abbyqaq.bladify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import mod.abbyqaq.bladify.client.gui.BladeEditorScreen;
import mod.abbyqaq.bladify.data.BladifyBindingWriter;
import mod.abbyqaq.bladify.data.BladifyConversions;

import mods.flammpfeil.slashblade.capability.slashblade.BladeStateAccess;

import net.minecraft.client.main.IntegratedGame;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditorTest {
    static final String PACK = "bladify_datapacks/custom/";
    static final String BLADE = PACK + "data/custom/slashblade/named_blades/";
    /**
     * Paths are relative to the game folder. The claim file sits under bladify_conversion by the
     * source item's namespace and path, and its blade field names the blade that item converts
     * into.
     */
    static final String CLAIM = PACK + "data/custom/bladify_conversion/minecraft/diamond_sword.json";

    static String read(Path dir, String file) throws Exception {
        return Files.readString(dir.resolve(file));
    }

    @Test
    void editSaveReloadAndConvertIntoTheSavedBlade(@TempDir Path dir) throws Exception {
        IntegratedGame game = TestGame.start(dir);
        // The held sword carries a sharpness enchantment, yet the fields checked below are
        // prefilled from the sword itself, with max_damage 1561 being the diamond sword's
        // durability.
        TestGame.run(game, "hold minecraft:diamond_sword 1 {\"minecraft:enchantments\":{\"minecraft:sharpness\":2}}", ClientTest.EDITOR);
        String ui = ClientTest.ui(game);
        for (String shown : new String[] {"#bladify:field/name = \"custom:diamond_sword\"", "#bladify:field/attack_base = \"7\"",
                "#bladify:field/max_damage = \"1561\"", "#bladify:switch/unbreakable off", "1 selected", "#bladify:sidebar"}) {
            // The message carries the whole UI dump, so a failure shows what the editor did
            // display.
            assertTrue(ui.contains(shown), shown + " in\n" + ui);
        }
        TestGame.run(game, "click bladify:carry", "click Katana");
        // The render log is emptied first so the count below covers only what the carry-preview
        // click drew.
        ItemRenderer.clearDrawn();
        TestGame.run(game, "click bladify:carry-preview");
        // Only item parts of a diamond sword stack are counted: one for the blade held and one for
        // it carried at the side, so 2.
        long bodies = ItemRenderer.drawn().stream().filter(d -> d.part().equals("item") && d.stack().is(Items.DIAMOND_SWORD)).count();
        assertEquals(2, bodies, "the preview frame draws the blade held and carried");
        // The typed values and the auto-bind click change editor state only. The save click writes
        // the files, and run gathers the output of every line, so both chat messages checked below
        // are in shown.
        List<String> shown = TestGame.run(game, "type bladify:field/attack_base 20",
                "type bladify:offset/x 1.5", "click bladify:auto-bind", "click bladify:save", "tick");
        assertTrue(shown.contains("[chat] Saved custom:diamond_sword"), shown.toString());
        assertTrue(shown.contains("[chat] Bladify data reloaded"), shown.toString());
        var json = JsonParser.parseString(read(dir, BLADE + "diamond_sword.json")).getAsJsonObject();
        assertEquals(20, json.getAsJsonObject("properties").get("attack_base").getAsInt());
        // The Katana choice in the carry menu is stored as the lower-case carry_type katana, and
        // offset index 0 is the x typed above.
        assertEquals("katana", json.getAsJsonObject("render").get("carry_type").getAsString());
        assertEquals(1.5, json.getAsJsonObject("bladify").getAsJsonArray("offset").get(0).getAsDouble());
        assertTrue(Files.exists(dir.resolve(PACK + "pack.mcmeta")));
        assertEquals("custom:diamond_sword", JsonParser.parseString(read(dir, CLAIM)).getAsJsonObject().get("blade").getAsString());

        game.minecraft().setScreen(null);
        TestGame.run(game, "hold minecraft:diamond_sword", ConversionTest.CONVERT);
        ItemStack blade = game.minecraft().player.getMainHandItem();
        var state = BladeStateAccess.getDataOrDefault(blade);
        // The converted stack takes its translation key from the saved id custom:diamond_sword,
        // and its base attack from the 20 typed in the editor rather than the prefilled 7.
        assertEquals("item.custom.diamond_sword", state.translationKey());
        assertEquals(20F, state.baseAttackModifier());
        assertTrue(blade.getMaxDamage() == 1561 && !blade.has(DataComponents.UNBREAKABLE), "unbreakable off: breaks at the saved max damage");
    }

    @Test
    void reopenedBladeSavesTheSameFileAndRenameRepointsItsClaim(@TempDir Path dir) throws Exception {
        IntegratedGame game = TestGame.start(dir);
        // The write_properties click flips it from its default, and the check below finds no
        // attack_base in the file, so the click turned property writing off.
        TestGame.run(game, "hold minecraft:diamond_sword", ClientTest.EDITOR, "click bladify:switch/write_properties",
                "click bladify:color", "type bladify:color-picker #112233", "click bladify:color-confirm", "click bladify:switch/in_creative_tab", "type bladify:rotation/z 45",
                "type bladify:field/refine 3", "click bladify:auto-bind", "click bladify:save", "tick");
        String first = read(dir, BLADE + "diamond_sword.json");
        assertFalse(first.contains("attack_base"), "write_properties off leaves attack and durability out");
        // The colour #112233 is stored as one decimal int: 0x11·65536 + 0x22·256 + 0x33 = 1114112
        // + 8704 + 51 = 1122867.
        assertTrue(first.contains("1122867"), "the colour #112233");

        ResourceLocation id = ResourceLocation.parse("custom:diamond_sword");
        // The editor is opened on a plain sword together with the saved id, so it edits that
        // existing blade rather than starting from the stack.
        game.minecraft().setScreen(new BladeEditorScreen(new ItemStack(Items.DIAMOND_SWORD), id));
        TestGame.run(game, "type bladify:field/name custom:renamed", "click bladify:save", "tick");
        // The renamed file must equal the first save with only the id changed. This proves
        // reopening loaded colour, rotation, refine and the other settings back unchanged.
        assertEquals(first.replace("custom:diamond_sword", "custom:renamed"), read(dir, BLADE + "renamed.json"));
        assertFalse(Files.exists(dir.resolve(BLADE + "diamond_sword.json")), "the old file goes once nothing points at it");
        assertEquals("custom:renamed", JsonParser.parseString(read(dir, CLAIM)).getAsJsonObject().get("blade").getAsString());
    }

    @Test
    void bindingWriterBindsRepointsAndUnbinds(@TempDir Path dir) throws Exception {
        IntegratedGame game = TestGame.start(dir);
        ResourceLocation sword = ResourceLocation.parse("minecraft:diamond_sword");
        // The count returned is checked as 1 here and 2 below, where the sword's existing claim in
        // the custom pack is repointed as well as other's claim being written.
        assertEquals(1, BladifyBindingWriter.bind(sword, ResourceLocation.parse("custom:a")));
        // The custom pack gets its meta and a blade whose itemstack is the diamond sword, and the
        // reload makes that pack's claim known before rebinding.
        TestGame.write(dir, PACK + "pack.mcmeta", TestGame.mcmeta(), BLADE + "a.json", "{\"name\":\"custom:a\",\"bladify\":{\"itemstack\":{\"id\":\"minecraft:diamond_sword\"}}}");
        TestGame.run(game, "/bladify reload");
        // the sword is claimed by custom's file: binding it to other:b also repoints that file
        assertEquals(2, BladifyBindingWriter.bind(sword, ResourceLocation.parse("other:b")));
        assertTrue(read(dir, CLAIM).contains("other:b"));
        assertTrue(read(dir, "bladify_datapacks/other/data/other/bladify_conversion/minecraft/diamond_sword.json").contains("other:b"));
        // A claim location that has no file gives false rather than creating one.
        assertFalse(BladifyBindingWriter.rewrite(ResourceLocation.parse("nowhere:bladify_conversion/minecraft/stick.json"), sword));

        // unbind returns the source id of the custom pack's claim it removed, and the next line
        // checks that the file is gone.
        assertEquals(BladifyBindingWriter.sourceId("custom", sword), BladifyBindingWriter.unbind(sword));
        assertFalse(Files.exists(dir.resolve(CLAIM)));
        assertNull(BladifyBindingWriter.unbind(ResourceLocation.parse("minecraft:stick")), "nothing claims the stick");
        // An id that no claim points at has no source.
        assertNull(BladifyConversions.sourceOf(ResourceLocation.parse("custom:zzz")));
    }
}
