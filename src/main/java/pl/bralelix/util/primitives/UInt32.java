/*
 * Bounds of an unsigned 32-bit integer; the maximum needs a long.
 */
package pl.bralelix.util.primitives;

public class UInt32 {

    public static final int MIN_VALUE = 0;

    public static final long MAX_VALUE = 4294967295L;
}
