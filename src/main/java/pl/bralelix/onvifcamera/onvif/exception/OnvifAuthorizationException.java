/*
 * Checked exception with no fields or behavior of its own; each constructor passes its message and
 * cause unchanged to Exception.
 */
package pl.bralelix.onvifcamera.onvif.exception;

public class OnvifAuthorizationException extends Exception {

    public OnvifAuthorizationException() {
    }

    public OnvifAuthorizationException(String message) {
        super(message);
    }

    public OnvifAuthorizationException(String message, Throwable cause) {
        super(message, cause);
    }

    public OnvifAuthorizationException(Throwable cause) {
        super(cause);
    }
}
