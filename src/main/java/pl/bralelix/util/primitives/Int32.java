/*
 * Bounds of a signed 32-bit integer, taken from Integer's own limits.
 */
package pl.bralelix.util.primitives;

public class Int32 {

    public static final int MIN_VALUE = Integer.MIN_VALUE;

    public static final int MAX_VALUE = Integer.MAX_VALUE;
}
