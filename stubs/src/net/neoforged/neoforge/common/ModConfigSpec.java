// Stand-in for NeoForge's config spec: values with comments, defaults and ranges, read from a TOML file once loaded.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final List<Section> sections;
    private CommentedConfig config;

    private ModConfigSpec(List<ConfigValue<?>> values, List<Section> sections) { this.values = values; this.sections = sections; }

    public boolean isLoaded() { return config != null; }

    /**
     * Takes the file's contents: a missing or invalid value (wrong type or out of range) is set to its default, and
     * every comment is written. Returns true when the file needs saving.
     */
    public boolean correctAndLoad(CommentedConfig file) {
        boolean changed = false;
        for (Section s : sections) if (s.comment != null) file.setComment(s.path, s.comment);
        for (ConfigValue<?> v : values) {
            // Keys in the file that no value defines are kept, whereas NeoForge's correction
            // removes them.
            if (!v.validator.test(file.get(v.path))) {
                file.set(v.path, v.defaultValue);
                changed = true;
            }
            file.setComment(v.path, v.comment);
        }
        config = file;
        return changed;
    }

    private record Section(List<String> path, String comment) {}

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<Section> sections = new ArrayList<>();
        private final List<String> currentPath = new ArrayList<>();
        private String comment;
        private ModConfigSpec spec;

        public Builder comment(String c) { comment = c; return this; }

        public Builder push(String path) {
            currentPath.add(path);
            sections.add(new Section(List.copyOf(currentPath), comment));
            comment = null;
            return this;
        }

        public Builder pop() { currentPath.remove(currentPath.size() - 1); return this; }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(this, path(path), defaultValue, o -> o instanceof Boolean, comment));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(this, path(path), defaultValue,
                    o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max,
                    (comment == null ? "" : comment + "\n") + "Range: " + min + " ~ " + max));
        }

        public ModConfigSpec build() {
            if (!currentPath.isEmpty()) throw new IllegalArgumentException("Missing pop() for path " + currentPath);
            spec = new ModConfigSpec(List.copyOf(values), List.copyOf(sections));
            return spec;
        }

        private List<String> path(String name) {
            List<String> p = new ArrayList<>(currentPath);
            p.add(name);
            return p;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final Builder builder;
        final List<String> path;
        final T defaultValue;
        final Predicate<Object> validator;
        final String comment;

        ConfigValue(Builder builder, List<String> path, T defaultValue, Predicate<Object> validator, String comment) {
            this.builder = builder;
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.comment = comment;
        }

        public List<String> getPath() { return path; }
        public T getDefault() { return defaultValue; }

        protected Object raw() {
            if (builder.spec == null || builder.spec.config == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            // The value is read from the file on each call, unlike NeoForge, which caches it until
            // the config reloads.
            return builder.spec.config.get(path);
        }

        @SuppressWarnings("unchecked")
        public T get() { return (T) raw(); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder b, List<String> path, boolean def, Predicate<Object> v, String c) { super(b, path, def, v, c); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Builder b, List<String> path, double def, Predicate<Object> v, String c) { super(b, path, def, v, c); }
        @Override public Double get() { return ((Number) raw()).doubleValue(); }
    }
}
