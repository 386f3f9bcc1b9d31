/*
 * Boots a test game whose server config sets only conversion_mode. It then checks what the mod
 * registers: the blade item with its default model, texture and carry type, three data components,
 * and the config value as read back. Last, it reads the config file from disk to see that it was
 * written out again in full.
 */
package mod.abbyqaq.bladify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import mod.abbyqaq.bladify.config.BladifyConfig;
import mod.abbyqaq.bladify.item.BladifyBladeItem;

import mods.flammpfeil.slashblade.capability.slashblade.BladeStateAccess;
import mods.flammpfeil.slashblade.client.renderer.CarryType;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BootTest {
    @Test
    void modLoadsItemComponentsAndServerConfig(@TempDir Path dir) throws Exception {
        // The arguments after the directory are a relative path and that file's text, so the world
        // starts with this config already in place.
        TestGame.start(dir, "world/serverconfig/bladify-server.toml", "conversion_mode = \"WHITELIST\"\n");

        var item = BuiltInRegistries.ITEM.get(BladifyMod.prefix("bladify_blade"));
        assertInstanceOf(BladifyBladeItem.class, item);
        var state = BladeStateAccess.getDataOrDefault(new ItemStack(item));
        assertEquals(ResourceLocation.parse("bladify:model/blade/bladify_blade.obj"), state.model().orElseThrow());
        assertEquals(ResourceLocation.parse("bladify:model/blade/bladify_blade.png"), state.texture().orElseThrow());
        assertEquals(CarryType.NONE, state.carryType());
        for (String id : new String[] {"stored_item", "stored_blade", "converted"}) {
            // The id doubles as the failure message, so a missing component is named in the
            // report.
            assertNotNull(BuiltInRegistries.DATA_COMPONENT_TYPE.get(BladifyMod.prefix(id)), id);
        }
        assertEquals(BladifyConfig.ConversionMode.WHITELIST, BladifyConfig.conversionMode());
        // the other values were written back with their defaults and comments
        String toml = Files.readString(dir.resolve("world/serverconfig/bladify-server.toml"));
        // deny_stackable_conversion was absent from the file given at start, so finding it here
        // shows the missing keys were added; the whole file is the failure message.
        assertTrue(toml.contains("deny_stackable_conversion = false") && toml.contains("#"), toml);
    }
}
