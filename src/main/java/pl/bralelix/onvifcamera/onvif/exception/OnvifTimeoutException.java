/*
 * Checked exception whose constructors pass message and cause to Exception; the last one also lets
 * the caller turn off suppression and stack trace capture.
 */
package pl.bralelix.onvifcamera.onvif.exception;

public class OnvifTimeoutException extends Exception {
    public OnvifTimeoutException() {
    }

    public OnvifTimeoutException(String message) {
        super(message);
    }

    public OnvifTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }

    public OnvifTimeoutException(Throwable cause) {
        super(cause);
    }

    public OnvifTimeoutException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
