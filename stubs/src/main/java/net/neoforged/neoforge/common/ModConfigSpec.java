// Stand-in for NeoForge's ModConfigSpec: typed config values read from (and written to) a TOML file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

/**
 * Unlike NeoForge, where the mod loader reads the file of a registered spec, this stub's own
 * load(Path) reads the TOML file. It also writes any missing or invalid entry back with its
 * default and comment. Until load runs, each value returns its default.
 */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Reads the file; missing or invalid entries are written back with their defaults and comments. */
    public void load(Path file) throws IOException {
        Files.createDirectories(file.getParent());
        boolean existed = Files.exists(file);
        try (CommentedFileConfig config = CommentedFileConfig.of(file, TomlFormat.instance())) {
            if (existed) config.load();
            boolean corrected = !existed;
            for (ConfigValue<?> value : values) {
                Object raw = config.get(value.path);
                if (!value.accept(raw)) {
                    config.set(value.path, value.rawDefault());
                    corrected = true;
                }
                config.setComment(value.path, value.comment);
            }
            if (corrected) config.save();
        }
        loaded = true;
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment = "";

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue, comment));
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String path, E defaultValue) {
            return add(new EnumValue<>(path, defaultValue, comment));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = "";
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    public abstract static class ConfigValue<T> implements Supplier<T> {
        final String path;
        final T defaultValue;
        final String comment;
        T value;

        ConfigValue(String path, T defaultValue, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.value = defaultValue;
        }

        @Override
        public T get() {
            return value;
        }

        /** Takes the file's raw value if it is valid; otherwise keeps the default and returns false. */
        abstract boolean accept(Object raw);

        Object raw(T v) {
            return v;
        }

        Object rawDefault() {
            return raw(defaultValue);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, Boolean defaultValue, String comment) {
            super(path, defaultValue, comment);
        }

        @Override
        boolean accept(Object raw) {
            value = raw instanceof Boolean b ? b : defaultValue;
            return raw instanceof Boolean;
        }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(String path, E defaultValue, String comment) {
            super(path, defaultValue, comment);
        }

        @Override
        boolean accept(Object raw) {
            value = defaultValue;
            if (!(raw instanceof String name)) return false;
            for (E constant : defaultValue.getDeclaringClass().getEnumConstants()) {
                if (constant.name().equals(name.toUpperCase(Locale.ROOT))) {
                    value = constant;
                    return true;
                }
            }
            return false;
        }

        @Override
        Object raw(E v) {
            return v.name();
        }
    }
}
