/*
 * Stores a fixed number of integer cells for a named identifier. It prints them with a
 * subclass-supplied format string or, when none is set, as space-separated decimals. Each subclass
 * supplies a Builder that fills one instance, writing every cell through setAtPosition, which
 * checks the index and the min/max range. Cells arrive in order via set, from a string via
 * setValue, or from a stream via parseAsUInt8. build and parse hand back that same instance.
 */
package pl.bralelix.util.format;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Arrays;

import pl.bralelix.util.binary.BitInputStream;

abstract class IntegersContainer {
    protected final String name;
    protected final Integer[] value;
    protected String format = null;
    protected String monospacedFormat = null;

    public IntegersContainer(String name, int cellsNumber) {
        this.name = name;
        this.value = new Integer[cellsNumber];
        // Zero-filled so toString and the format strings never meet a null cell before a Builder
        // writes one.
        Arrays.fill(this.value, 0);
    }

    public int length() {
        return value.length;
    }

    public int[] values() {
        return Arrays.stream(value).mapToInt(i -> i).toArray();
    }

    public String toMonospacedString() {
        String format = this.monospacedFormat;
        return (format != null) ? String.format(format, (Object[]) value) : toString();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        // Uses getClass rather than instanceof, so two different subclasses holding the same cells
        // never compare equal.
        if (object == null || getClass() != object.getClass()) return false;
        IntegersContainer that = (IntegersContainer) object;
        return Arrays.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }

    @Override
    public String toString() {
        if (this.format == null) {
            StringBuilder string_builder = new StringBuilder();

            for (int index = 0; index < value.length; index++) {
                string_builder.append(Integer.toString(value[index]));
                if (index < value.length - 1) {
                    string_builder.append(" ");
                }
            }
            return string_builder.toString();
        } else {
            return String.format(this.format, (Object[]) value);
        }
    }

    public static abstract class Builder<T extends IntegersContainer> {
        private final T instance;
        protected int minValue = 0;
        protected int maxValue = 255;
        /**
         * Next cell for set(int); parse and parseAsUInt8 reset it to 0, but set(int[]) carries on
         * from wherever it stands.
         */
        private int position;

        Builder(T instance) {
            this.instance = instance;
        }

        protected static String normalizeString(String sn) {
            // Drops every character that is not a hex digit, so "00:1a-2B" becomes "001a2B"; a
            // null string throws NullPointerException.
            return sn.replaceAll("[^0-9a-fA-F]", "");
        }

        protected abstract void setValue(String val);

        public Builder<T> setMaxValue(int maxValue) {
            this.maxValue = maxValue;
            return this;
        }

        public Builder<T> setMinValue(int minValue) {
            this.minValue = minValue;
            return this;
        }

        public boolean hasNext() {
            return position < length();
        }

        public int length() {
            return instance.length();
        }

        /**
         * Once every cell is filled, a further call throws IllegalArgumentException from
         * setAtPosition.
         */
        public Builder<T> set(int val) {
            setAtPosition(position++, val);
            return this;
        }

        public Builder<T> set(int[] array) {
            for (int val : array) {
                set(val);
            }
            return this;
        }

        public T parseWithNormalize(String str) {
            return parse(normalizeString(str));
        }

        public T parse(String str) {
            position = 0;
            setValue(str);
            return instance;
        }

        /**
         * Reads one value per cell until the array is full, each checked against the current
         * min/max range.
         */
        public T parseAsUInt8(BitInputStream in) throws IOException {
            position = 0;

            while (hasNext()) {
                set(in.readUInt8());
            }

            return build();
        }

        protected int[] split(String str, String delimiter, int radix) {
            return Arrays.stream(str.split(delimiter)).mapToInt(value -> Integer.parseInt(value, radix)).toArray();
        }

        protected void setAtPosition(int position, int val) {
            Integer[] array = instance.value;

            if (position >= array.length) {
                throw new IllegalArgumentException("Index Out Of Bounds Exception: " + position);
            } else if (val < minValue || val > maxValue) {
                throw new IllegalArgumentException(MessageFormat.format("{0} part can have value in range {1}-{2}. Passed value is {3}.", instance.name, minValue, maxValue, val));
            } else {
                array[position] = val;
            }
        }

        protected void setValue(String str, int cellLen, int radix) {
            // Normalizes again, so parse() also drops separators on this path. For
            // "00:1A:2B:3C:4D:5E" with cellLen 2, 12 characters remain, 12 / 2 gives 6 cells, and
            // "1A" in base 16 is 26.
            str = normalizeString(str);

            if (str.length() % cellLen != 0) {
                throw new IllegalArgumentException("Invalid string: " + str);
            } else if (str.length() / cellLen != length()) {
                throw new IllegalArgumentException("Invalid string (length not match): " + str);
            } else {
                for (int index = 0; index < length(); index++) {
                    int srtIndex = index * cellLen;
                    setAtPosition(index, Integer.parseInt(str.substring(srtIndex, srtIndex + cellLen), radix));
                }
            }
        }

        public T build() {
            // Returns the same instance each time, so later set calls on this Builder change
            // objects already returned.
            return instance;
        }
    }
}
