// Stand-in for SlashBlade's BladeModel: a baked blade model read from a Wavefront .obj resource (only its size is kept).
package mods.flammpfeil.slashblade.client.renderer.model;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BladeModel implements BakedModel {
    private static final Logger LOGGER = LoggerFactory.getLogger(BladeModel.class);
    public static final ResourceLocation DEFAULT_MODEL = ResourceLocation.fromNamespaceAndPath("slashblade", "model/blade.obj");
    /** The entity whose blade is being drawn (set by the "slashblade:user" item property). */
    public static LivingEntity user;

    private int vertices;
    private int faces;

    /** Reads {@code assets/<ns>/<path>} from the classpath; a missing or blank file gives an empty model. */
    public BladeModel(ResourceLocation location) {
        String path = "assets/" + location.getNamespace() + "/" + location.getPath();
        ClassLoader loader = Thread.currentThread().getContextClassLoader() != null ? Thread.currentThread().getContextClassLoader() : BladeModel.class.getClassLoader();
        try (InputStream in = loader.getResourceAsStream(path)) {
            if (in == null) {
                LOGGER.warn("Blade model {} not found; using an empty model", location);
                return;
            }
            new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)).lines().map(String::trim).forEach(line -> {
                if (line.startsWith("v ")) vertices++;
                else if (line.startsWith("f ")) faces++;
            });
        } catch (IOException e) {
            LOGGER.error("Could not read blade model {}", location, e);
        }
        if (isEmpty()) LOGGER.info("Blade model {} is blank; using an empty model", location);
    }

    public boolean isEmpty() { return vertices == 0 && faces == 0; }
}
