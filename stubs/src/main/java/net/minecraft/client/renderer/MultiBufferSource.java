// Stand-in for Minecraft's MultiBufferSource: no vertices here; a source receives a record of each thing drawn into it.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix4f;

@FunctionalInterface
public interface MultiBufferSource {
    void draw(Drawn drawn);

    /** One draw: the stack (a copy), its display context, the pose matrix (a copy) and the part ("item" for a plain item). */
    record Drawn(ItemStack stack, ItemDisplayContext context, Matrix4f pose, String part) {
    }

    /** The recording implementation: keeps everything drawn. */
    class BufferSource implements MultiBufferSource {
        private final List<Drawn> drawn = new ArrayList<>();

        @Override
        public void draw(Drawn d) { drawn.add(d); }

        public List<Drawn> drawn() { return List.copyOf(drawn); }
    }
}
