/*
 * Bounds of an unsigned 16-bit integer, held as int constants.
 */
package pl.bralelix.util.primitives;

public class UInt16 {

    public static final int MIN_VALUE = 0;

    public static final int MAX_VALUE = 65535;
}
