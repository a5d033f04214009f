/*
 * Checked exception for contact failures. It carries the underlying exception and, when known, a
 * numeric error code and an enum error code.
 */
package pl.bralelix.satellites.contact;

////////////////////////////////////////////////////////////////////////////////
public class ContactException extends Exception {
    private final Exception originalException;
    private final int errorCode;
    private final ConnectionErrorCode connectionErrorCode;

    ContactException(String msg, Exception originalException, int errorCode,
                     ConnectionErrorCode connectionErrorCode){
        // Only the message goes to super, so the wrapped exception is reached through
        // getOriginalException, not getCause.
        super(msg);
        this.originalException=originalException;
        this.errorCode = errorCode;
        this.connectionErrorCode = connectionErrorCode;
    }
    ////////////////////////////////////////////////////////////////////////////////
    ContactException(String msg) {
        // The shorter constructors mark an absent code with -1 and a null ConnectionErrorCode.
        this(msg, null, -1, null);
    }

    ////////////////////////////////////////////////////////////////////////////////
    ContactException(String msg, Exception originalException) {
    	this(msg, originalException, -1, null);
    }

    public Exception getOriginalException() {
        return originalException;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public ConnectionErrorCode getConnectionErrorCode() {
        return connectionErrorCode;
    }

}
