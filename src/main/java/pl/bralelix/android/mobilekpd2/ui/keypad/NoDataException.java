/*
 * Checked exception, built with or without a message, adding no fields.
 */
package pl.bralelix.android.mobilekpd2.ui.keypad;

public class NoDataException extends Exception {
    public NoDataException(String message) {
        super(message);
    }

    public NoDataException() {}
}
