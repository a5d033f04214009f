package pl.bralelix.integra.command;

/**
 * This exception is thrown when a command is not supported.
 */
public class UnsupportedCommandException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * This is a checked exception, so callers must catch or declare it. The reason becomes the
     * message.
     */
    public UnsupportedCommandException(String reason) {
        super(reason);
    }
}
