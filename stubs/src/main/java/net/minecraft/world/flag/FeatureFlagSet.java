// Stand-in for Minecraft's FeatureFlagSet: the enabled feature flags (only vanilla's here).
package net.minecraft.world.flag;

import java.util.Set;

public record FeatureFlagSet(Set<String> flags) {
    public static final FeatureFlagSet VANILLA = new FeatureFlagSet(Set.of("minecraft:vanilla"));
}
