// The example: plays the host's part. Boots the stand-in integrated game on a game folder, loads the mods,
// starts the world, then reads input lines and prints what the game shows.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public final class Main {
    private Main() {
    }

    /** Arguments: the game folder, then optionally the GUI width and height (default 640 360). */
    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(args.length > 0 ? args[0] : "run");
        int width = args.length > 2 ? Integer.parseInt(args[1]) : 640;
        int height = args.length > 2 ? Integer.parseInt(args[2]) : 360;
        IntegratedGame game = IntegratedGame.start(gameDir, width, height);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            System.out.println("> " + line);
            try {
                game.run(line).forEach(System.out::println);
            } catch (RuntimeException e) { // a mistyped line: say what could not be read and go on
                System.out.println("could not read \"" + line + "\": " + e.getMessage());
            }
        }
    }
}
