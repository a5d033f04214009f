/*
 * Bounds of a signed 8-bit integer; valueOf widens a byte and keeps its sign.
 */
package pl.bralelix.util.primitives;

public class Int8 {

    public static final int MIN_VALUE = -128;

    public static final int MAX_VALUE = 127;

    public static int valueOf(byte b) {

        int y = b;
        return y;
    }
}
