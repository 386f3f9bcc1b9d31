// Stand-in for FML's FMLPaths: the game folder.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR;

    private Path path = Path.of(".").toAbsolutePath().normalize();

    public Path get() {
        return path;
    }

    /** Set by the launcher when the game boots. */
    public void set(Path value) {
        path = value.toAbsolutePath().normalize();
    }
}
