package mod.abbyqaq.bladify;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.IntegratedGame;

/** Starts the stand-in game on a folder after writing the given files (path, content pairs) into it. */
final class TestGame {
    private TestGame() {
    }

    /**
     * files holds path/content pairs; with an odd count the last path has no content and files[i +
     * 1] throws.
     */
    static IntegratedGame start(Path gameDir, String... files) throws Exception {
        write(gameDir, files);
        // The game always starts on a 640x360 screen.
        return IntegratedGame.start(gameDir, 640, 360);
    }

    static void write(Path root, String... files) {
        try {
            for (int i = 0; i < files.length; i += 2) {
                Path file = root.resolve(files[i]);
                // Parent folders are created so nested pack paths can be written in one call.
                Files.createDirectories(file.getParent());
                Files.writeString(file, files[i + 1]);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Plays the lines as the example does and returns everything shown. */
    static List<String> run(IntegratedGame game, String... lines) {
        List<String> out = new ArrayList<>();
        // The output of each line is appended in the order the lines ran.
        for (String line : lines) out.addAll(game.run(line));
        return out;
    }

    static String mcmeta() {
        return "{\"pack\":{\"pack_format\":48,\"description\":\"test\"}}";
    }
}
