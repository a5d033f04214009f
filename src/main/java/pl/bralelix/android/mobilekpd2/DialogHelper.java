/*
 * Base for building and showing an AlertDialog on a given Activity. Callers set the title and
 * message through the chaining setters and then call showDialog. showDialog hands a LayoutInflater
 * and a fresh builder to the subclass's prepareDialogView, builds the dialog, tints its negative
 * button with the accent color and shows it. The built dialog is kept so that dismissDialog can
 * close it later.
 */
package pl.bralelix.android.mobilekpd2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

public abstract class DialogHelper {
    private AlertDialog dialog;
    private String message;

    public DialogHelper(Activity activity) {
        this.activity = activity;
    }

    protected final Activity activity;
    protected String title = "";

    /**
     * The color is applied from an OnShowListener because the dialog's buttons can only be fetched
     * once it is shown. Calling this replaces any show listener set earlier on the same dialog.
     */
    public static void setNegativeButtonColor(int color, @NonNull final AlertDialog dialog) {
        dialog.setOnShowListener(di -> {
            final Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            negativeButton.setTextColor(color);
        });
    }

    public AlertDialog showDialog() {
        final LayoutInflater layoutInflater = getLayoutInflater(activity);
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        prepareDialogView(layoutInflater, builder);

        dialog = builder.create();
        // This must come before show() so that the listener is installed before the show event
        // fires.
        setNegativeButtonColor(getColor(R.color.colorAccent, activity), dialog);
        dialog.show();
        return dialog;
    }

    @NonNull
    protected LayoutInflater getLayoutInflater(Activity activity) {
        return activity.getLayoutInflater();
    }

    protected int getColor(int id, Context context) {
        return context.getResources().getColor(id);
    }

    /**
     * Title and message are read at this point, so setTitle and setMessage only take effect if
     * they are called before showDialog. The message defaults to null and the title to an empty
     * string. The cancel button is given no listener, so closing is left to the dialog's default
     * button handling.
     */
    protected void setBuilderParams(AlertDialog.Builder builder, View view) {
        builder.setView(view)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, null);
    }

    protected abstract void prepareDialogView(LayoutInflater layoutInflater, AlertDialog.Builder builder);

    public DialogHelper setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogHelper setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Does nothing until showDialog has built a dialog.
     */
    public void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }
}
