/*
 * Maps numeric connection status codes to named constants. Negative values mark internal errors,
 * and 255 marks success.
 */
package pl.bralelix.satellites.contact;

/*
 * Connection error codes
 */
////////////////////////////////////////////////////////////////////////////////
public enum ConnectionErrorCode {
    INTERNAL_ERROR_EMPTY_RESPONSE(-1),
    INTERNAL_ERROR_UNEXPECTED_RESPONSE(-2),
    NO_CONNECTION(0),
    DEVICE_BUSY(1),
    INACTIVE_SERVICE(2),
    DEVICE_NOT_FOUND_ON_SERVER(3),
    SERVER_CANT_CONNECT_TO_DEVICE(4),
    INCORRECT_MAC_AND_ID_PAIR(5),
    ERROR_TIMEOUT(6),
    ERROR_TERMINAL_MODE(7),
    ERROR_ENCODING(8),
    ERROR_FRAME_TYPE(9),
    ERROR_READY(254),
    ERROR_INVALID_VERSION(253),
    ERROR_SUCCESS(255);


    final int code;

    ConnectionErrorCode(int code) {
        this.code = code;
    }

    /**
     * A linear search over all constants; a code with no matching constant returns null, so
     * forCode(10) yields null.
     */
    public static ConnectionErrorCode forCode(int code) {
        ConnectionErrorCode[] values = ConnectionErrorCode.values();
        for (ConnectionErrorCode value : values) {
            if (value.code == code) {
                return value;
            }
        }
        return null;
    }
}
