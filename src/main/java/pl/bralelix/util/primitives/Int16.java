/*
 * Bounds of a signed 16-bit integer, held as int constants.
 */
package pl.bralelix.util.primitives;

public class Int16 {

    public static final int MIN_VALUE = -32768;

    public static final int MAX_VALUE = 32767;
}
