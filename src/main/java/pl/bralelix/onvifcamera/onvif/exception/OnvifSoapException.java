/*
 * Checked exception that adds nothing to Exception; its constructors pass an optional message and
 * cause straight through.
 */
package pl.bralelix.onvifcamera.onvif.exception;

public class OnvifSoapException extends Exception {

    public OnvifSoapException() {
    }

    public OnvifSoapException(String message) {
        super(message);
    }

    public OnvifSoapException(String message, Throwable cause) {
        super(message, cause);
    }

    public OnvifSoapException(Throwable cause) {
        super(cause);
    }
}
