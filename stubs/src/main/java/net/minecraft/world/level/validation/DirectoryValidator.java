// Stand-in for Minecraft's DirectoryValidator: decides which symbolic links a pack folder may follow.
package net.minecraft.world.level.validation;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;

public class DirectoryValidator {
    private final PathMatcher symlinkTargetAllowList;

    public DirectoryValidator(PathMatcher symlinkTargetAllowList) {
        this.symlinkTargetAllowList = symlinkTargetAllowList;
    }

    /** True when the path is not a link, or a link whose target is allowed. */
    public boolean isAllowed(Path path) {
        try {
            return !Files.isSymbolicLink(path) || symlinkTargetAllowList.matches(Files.readSymbolicLink(path));
        } catch (java.io.IOException e) {
            return false;
        }
    }
}
