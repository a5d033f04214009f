/*
 * Unsigned 8-bit bounds; valueOf masks a byte, so -1 becomes 255.
 */
package pl.bralelix.util.primitives;

public class UInt8 {

    public static final int MIN_VALUE = 0;

    public static final int MAX_VALUE = 255;

    public static int valueOf(byte b) {

        return 0xFF & b;
    }
}
