/*
 * Base for identifiers that hold a value and a label. getString checks text against a regex;
 * getBytes packs hex text into a fixed eight-byte array.
 */
package pl.bralelix.satellites;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class GenericId {
    protected final String value;
    protected final String label;

    public GenericId(String value, String label) {
        this.value = value;
        this.label = label;
    }

    static String getString(String value, String pattern)
        throws IllegalArgumentException {
        if (value == null) {
            throw new IllegalArgumentException("Value cannot be null!");
        }
        // Uppercasing before matching means stored values are always uppercase, so hex ids that
        // differ only in case end up equal.
        value = value.toUpperCase();
        Matcher matcher = Pattern.compile(pattern).matcher(value);
        // find accepts the value when the pattern matches anywhere within it.
        if (!matcher.find()) {
            throw new IllegalArgumentException(
                    String.format("Value '%s' not match to pattern '%s'", value, pattern));
        }
        return value;
    }

    /**
     * Reads pairs of hex digits into up to eight bytes and pads the rest with zeros.
     * "0123456789AB0000" gives 01 23 45 67 89 AB 00 00. An empty string gives eight zeros.
     * Characters beyond 16 are ignored, and non-hex pairs throw NumberFormatException.
     */
    public static byte[] getBytes(String deviceId) {
        final byte[] bytes = new byte[8];
        for (int i = 0; i < bytes.length; i++) {
            if (i < (deviceId.length() / 2)) {
                int id = i * 2;
                bytes[i] = (byte) Integer.parseInt(deviceId.substring(id, id + 2), 0x10);
            } else {
                bytes[i] = (byte) 0x00;
            }
        }
        return bytes;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
