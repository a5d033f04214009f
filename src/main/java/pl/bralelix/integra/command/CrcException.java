package pl.bralelix.integra.command;

/**
 * This exception is thrown when a reply's checksum does not match its data.
 */
public class CrcException extends Exception {

    private static final long serialVersionUID = 1L;

    public CrcException(String reason) {
        super(reason);
    }
}
