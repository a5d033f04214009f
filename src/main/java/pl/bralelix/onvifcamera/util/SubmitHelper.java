/*
 * Makes the keyboard's Done action on an EditText run a submit step: a Runnable, a click on a
 * given Button, or a click on a dialog's positive button. The button overloads go through
 * LazyButtonProvider, so the dialog's button is looked up only when Done is pressed, not when the
 * listener is attached.
 */
package pl.bralelix.onvifcamera.util;

import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

public class SubmitHelper {

    public static void submitByEnter(EditText view, Button button) {
        submitByEnter(view, () -> button);
    }

    public static void submitByEnter(EditText view, AlertDialog dialog) {
        submitByEnter(view, () -> dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    public static void submitByEnter(EditText view, android.app.AlertDialog dialog) {
        submitByEnter(view, () -> dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
    }

    public static void submitByEnter(EditText view, Runnable action) {
        // Returning true consumes Done; other actions return false, so normal editor handling
        // still applies.
        view.setOnEditorActionListener((v, actionId, event) -> {
            if(actionId == EditorInfo.IME_ACTION_DONE) {
                action.run();
                return true;
            }
            return false;
        });
    }

    private interface LazyButtonProvider {
        Button getButton();
    }

    private static void submitByEnter(EditText view, LazyButtonProvider buttonProvider) {
        submitByEnter(view, () -> {
            Button button = buttonProvider.getButton();
            button.performClick();
        });
    }
}
