// Stand-in for FML's ModConfig: a mod's registered config of a given type.
package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public record ModConfig(Type type, ModConfigSpec spec, String modId) {
    public enum Type {
        SERVER;

        public String extension() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }

    public String getFileName() {
        return modId + "-" + type.extension() + ".toml";
    }
}
