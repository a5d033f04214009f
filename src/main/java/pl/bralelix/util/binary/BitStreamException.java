/*
 * Unchecked exception for position and layout failures in the bit streams.
 */
package pl.bralelix.util.binary;

public class BitStreamException extends RuntimeException {
    public BitStreamException() {
    }

    public BitStreamException(String message) {
        super(message);
    }
}
