// Stand-in for NeoForge net.neoforged.neoforge.common.ModConfigSpec (only what the mod calls), backed by the
// real night-config TOML: loads the file, corrects missing/invalid values to defaults, writes comments, saves.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;
import java.util.function.IntSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private CommentedFileConfig config;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    public boolean isLoaded() {
        return config != null;
    }

    public List<ConfigValue<?>> getValues() {
        return values;
    }

    /**
     * NeoForge's ModConfigSpec never reads files itself, since FML's config tracker loads the TOML
     * and hands it to the spec to check and correct. This stub's load does all of that at once: it
     * creates the folder, parses the file or clears it when broken, prunes unknown keys, corrects
     * each value, writes the comments and saves.
     */
    @Override
    public void load(Path file) {
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CommentedFileConfig cfg = CommentedFileConfig.builder(file, TomlFormat.instance())
                .preserveInsertionOrder().sync().build();
        if (Files.exists(file)) {
            try {
                cfg.load();
            } catch (ParsingException e) {
                // A broken file regenerates with defaults.
                System.err.println("[config] " + file + " is not valid TOML, using defaults: " + e.getMessage());
                cfg.clear();
            }
        }
        prune(cfg, List.of());
        for (ConfigValue<?> v : values) {
            Object raw = cfg.get(v.path);
            Object fixed = v.correct(raw);
            if (fixed != raw) {
                if (raw != null) System.err.println("[config] " + String.join(".", v.path) + " = " + raw + " is invalid, corrected to " + fixed);
                cfg.set(v.path, fixed);
            }
            if (v.comment != null) cfg.setComment(v.path, v.comment);
            v.cached = null;
        }
        sectionComments.forEach((path, comment) -> {
            if (cfg.contains(path)) cfg.setComment(path, comment);
        });
        config = cfg;
        cfg.save();
    }

    public void save() {
        if (config != null) config.save();
    }

    /** Drops entries the spec does not define, as the loader's correction does. */
    private void prune(Config config, List<String> prefix) {
        for (String key : new ArrayList<>(config.valueMap().keySet())) {
            List<String> path = new ArrayList<>(prefix);
            path.add(key);
            Object value = config.get(List.of(key));
            boolean isValue = values.stream().anyMatch(v -> v.path.equals(path));
            boolean isSection = values.stream().anyMatch(v -> v.path.size() > path.size() && v.path.subList(0, path.size()).equals(path));
            if (isSection && value instanceof Config sub) {
                prune(sub, path);
            } else if (!isValue) {
                System.err.println("[config] " + String.join(".", path) + " is not in the spec, removed");
                config.remove(List.of(key));
            }
        }
    }

    public static class Builder {
        private final List<String> current = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder comment(String... lines) {
            return comment(String.join("\n", lines));
        }

        public Builder push(String path) {
            current.addAll(split(path));
            if (comment != null) sectionComments.put(List.copyOf(current), format(comment, null));
            comment = null;
            return this;
        }

        public Builder pop() {
            current.remove(current.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(), path, defaultValue, o -> o instanceof Boolean, null);
        }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<T>(), path, defaultValue, validator, null);
        }

        public ConfigValue<String> defineInList(String path, String defaultValue, Collection<? extends String> acceptable) {
            return add(new ConfigValue<String>(), path, defaultValue, acceptable::contains,
                    "Allowed Values: " + String.join(", ", acceptable));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(), path, defaultValue, o -> o instanceof Number n && n.doubleValue() == Math.rint(n.doubleValue())
                    && n.longValue() >= min && n.longValue() <= max, "Range: " + min + " ~ " + max);
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(), path, defaultValue, o -> o instanceof Number n && n.doubleValue() >= min
                    && n.doubleValue() <= max, "Range: " + min + " ~ " + max);
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            EnumValue<V> value = new EnumValue<>(defaultValue.getDeclaringClass());
            return add(value, path, defaultValue, o -> value.parse(o) != null, "Allowed Values: "
                    + String.join(", ", Arrays.stream(defaultValue.getDeclaringClass().getEnumConstants()).map(Enum::name).toList()));
        }

        /**
         * The newElement argument is ignored here, whereas NeoForge uses it to make the value of
         * an entry added to the list through the config screen.
         */
        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue,
                Supplier<T> newElement, Predicate<Object> elementValidator) {
            return list(path, defaultValue, elementValidator, false);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Supplier<T> newElement, Predicate<Object> elementValidator) {
            return list(path, defaultValue, elementValidator, true);
        }

        private <T> ConfigValue<List<? extends T>> list(String path, List<? extends T> defaultValue,
                Predicate<Object> elementValidator, boolean allowEmpty) {
            ConfigValue<List<? extends T>> value = new ConfigValue<>();
            value.elementValidator = elementValidator;
            value.allowEmpty = allowEmpty;
            return add(value, path, defaultValue, o -> o instanceof List<?>, null);
        }

        private <T, V extends ConfigValue<T>> V add(V value, String path, T defaultValue, Predicate<Object> validator, String extra) {
            List<String> full = new ArrayList<>(current);
            full.addAll(split(path));
            value.path = List.copyOf(full);
            value.defaultValue = defaultValue;
            value.validator = validator;
            value.comment = format(comment, extra == null ? "Default: " + defaultValue : extra + "\nDefault: " + defaultValue);
            comment = null;
            values.add(value);
            return value;
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(List.copyOf(values), sectionComments);
            for (ConfigValue<?> v : values) v.spec = spec;
            return spec;
        }

        private static List<String> split(String path) {
            return Arrays.asList(path.split("\\."));
        }

        /** TOML comment lines get a leading space, as "# text". */
        private static String format(String comment, String extra) {
            String text = comment == null ? extra : extra == null ? comment : comment + "\n" + extra;
            return text == null ? null : " " + text.replace("\n", "\n ");
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        ModConfigSpec spec;
        List<String> path;
        T defaultValue;
        Predicate<Object> validator;
        Predicate<Object> elementValidator;
        boolean allowEmpty;
        String comment;
        T cached;

        public List<String> getPath() {
            return path;
        }

        public T getDefault() {
            return defaultValue;
        }

        @Override
        public T get() {
            if (spec == null || spec.config == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + String.join(".", path));
            }
            if (cached == null) cached = convert(spec.config.get(path));
            return cached;
        }

        public void set(T value) {
            if (spec == null || spec.config == null) throw new IllegalStateException("Config is not loaded");
            spec.config.set(path, store(value));
            cached = null;
        }

        public void save() {
            spec.save();
        }

        /** The value as read from the file, or the default (in file form) when missing or invalid. */
        Object correct(Object raw) {
            if (raw != null && elementValidator != null && raw instanceof List<?> list) {
                List<Object> kept = new ArrayList<>();
                for (Object o : list) if (elementValidator.test(o)) kept.add(o);
                if (kept.isEmpty() && !allowEmpty) return store(defaultValue);
                return kept.size() == list.size() ? raw : kept;
            }
            return raw != null && validator.test(raw) ? raw : store(defaultValue);
        }

        Object store(T value) {
            return value instanceof List<?> list ? new ArrayList<>(list) : value;
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return raw instanceof List<?> list ? (T) List.copyOf(list) : (T) raw;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> implements BooleanSupplier {
        @Override
        public boolean getAsBoolean() {
            return get();
        }
    }

    public static class IntValue extends ConfigValue<Integer> implements IntSupplier {
        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }

        @Override
        public int getAsInt() {
            return get();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> implements DoubleSupplier {
        @Override
        Double convert(Object raw) {
            return ((Number) raw).doubleValue();
        }

        @Override
        public double getAsDouble() {
            return get();
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> type;

        EnumValue(Class<T> type) {
            this.type = type;
        }

        T parse(Object raw) {
            if (type.isInstance(raw)) return type.cast(raw);
            for (T t : type.getEnumConstants()) if (t.name().equalsIgnoreCase(String.valueOf(raw))) return t;
            return null;
        }

        @Override
        Object store(T value) {
            return value.name();
        }

        @Override
        T convert(Object raw) {
            return parse(raw);
        }
    }
}
