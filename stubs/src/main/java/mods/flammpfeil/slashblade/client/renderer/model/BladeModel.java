// Stand-in for SlashBlade's BladeModel: a baked blade model read from a Wavefront .obj resource (its named parts).
package mods.flammpfeil.slashblade.client.renderer.model;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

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

    private final ResourceLocation location;
    private final List<String> parts = new ArrayList<>();
    private int vertices;
    private int faces;

    /** Reads {@code assets/<ns>/<path>} from the classpath; a missing or blank file gives an empty model. */
    public BladeModel(ResourceLocation location) {
        this.location = location;
        String path = "assets/" + location.getNamespace() + "/" + location.getPath();
        ClassLoader loader = Thread.currentThread().getContextClassLoader() != null ? Thread.currentThread().getContextClassLoader() : BladeModel.class.getClassLoader();
        try (InputStream in = loader.getResourceAsStream(path)) {
            if (in == null) {
                LOGGER.warn("Blade model {} not found; using an empty model", location);
                return;
            }
            new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)).lines().map(String::trim).forEach(line -> {
                if (line.startsWith("o ") || line.startsWith("g ")) parts.add(line.substring(2).trim());
                else if (line.startsWith("v ")) vertices++;
                else if (line.startsWith("f ")) faces++;
            });
        } catch (IOException e) {
            LOGGER.error("Could not read blade model {}", location, e);
        }
        if (isEmpty()) LOGGER.info("Blade model {} is blank; using an empty model", location);
    }

    public ResourceLocation getLocation() { return location; }

    public List<String> getParts() { return List.copyOf(parts); }

    public int getVertexCount() { return vertices; }

    public int getFaceCount() { return faces; }

    public boolean isEmpty() { return vertices == 0 && faces == 0; }

    @Override
    public String toString() {
        return "BladeModel[" + location + ", parts=" + parts + ", vertices=" + vertices + ", faces=" + faces + "]";
    }
}
