/*
 * Shows the text stored under MESSAGE in the arguments in an alert with a single OK button, and
 * reports how the alert closed to its target fragment through onActivityResult.
 */
package pl.bralelix.onvifcamera.onvif.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import pl.bralelix.onvifcamera.R;

/**
 * Prosty dialog z przyciskiem OK.
 */
public class AlertDialogFragment extends AppCompatDialogFragment {

    public static final String MESSAGE = "message";

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be set before showing; without them this call throws.
        String message = getArguments().getString(MESSAGE);

        return new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton(R.string.camlib_ok, null)
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // A target fragment must be set. A cancel runs onCancel and then this method, so the
        // target can receive RESULT_CANCELED followed by RESULT_OK.
        getTargetFragment().onActivityResult(
                getTargetRequestCode(),
                Activity.RESULT_OK,
                null
        );
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Back press or an outside touch reports RESULT_CANCELED with the same request code.
        getTargetFragment().onActivityResult(
                getTargetRequestCode(),
                Activity.RESULT_CANCELED,
                null
        );
    }
}
