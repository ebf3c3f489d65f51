// Stand-in for the host's class (NeoForge 21.1): a config's values, sections and ranges. A value
// can be read once the config is loaded; a loaded value out of its range falls back to the default.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.List;

public class ModConfigSpec {

    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /** Takes the values of a loaded file; {@code null} (no file) gives every default. */
    public void acceptConfig(UnmodifiableConfig data) {
        for (ConfigValue<?> value : values) {
            value.load(data == null ? null : data.get(value.path));
        }
    }

    public static class Builder {

        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /**
         * NeoForge splits a dotted name into several sections; this stub adds it as a single
         * section.
         */
        public Builder push(String name) {
            section.add(name);
            return this;
        }

        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        /**
         * The lines are dropped here, whereas NeoForge keeps them for the next value and writes
         * them into the file.
         */
        public Builder comment(String... lines) {
            return this;
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(name), defaultValue, min, max));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(section);
            path.add(name);
            return path;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public abstract static class ConfigValue<T extends Number & Comparable<T>> {

        private final List<String> path;
        private final T defaultValue;
        private final T min;
        private final T max;
        private T value;

        ConfigValue(List<String> path, T defaultValue, T min, T max) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
        }

        abstract T convert(Number number);

        void load(Object raw) {
            T read = raw instanceof Number number ? convert(number) : null;
            value = read != null && read.compareTo(min) >= 0 && read.compareTo(max) <= 0 ? read : defaultValue;
        }

        public T get() {
            if (value == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + String.join(".", path));
            }
            return value;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {

        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue, min, max);
        }

        @Override
        Integer convert(Number number) {
            return number.longValue() == number.doubleValue() && number.longValue() == number.intValue()
                    ? number.intValue() : null;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {

        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue, min, max);
        }

        @Override
        Double convert(Number number) {
            return number.doubleValue();
        }
    }
}
