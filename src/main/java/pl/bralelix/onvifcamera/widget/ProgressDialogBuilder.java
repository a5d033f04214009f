/*
 * An AlertDialog builder that shows its message inside the d_progress layout instead of the
 * standard message area. Both setMessage overloads only store the text; a resource id is resolved
 * at once through the builder's context. create builds the dialog, inflates the layout, puts the
 * stored message into its text1 view and sets that layout as the dialog's view.
 */
package pl.bralelix.onvifcamera.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import pl.bralelix.onvifcamera.R;

public class ProgressDialogBuilder extends AlertDialog.Builder {

    private CharSequence message;

    public ProgressDialogBuilder(Context context) {
        super(context);
    }

    public ProgressDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public AlertDialog.Builder setMessage(CharSequence message) {
        // The message is not passed to super, so the standard message area stays empty and the
        // text appears only in the custom layout.
        this.message = message;
        return this;
    }

    @Override
    public AlertDialog.Builder setMessage(int messageId) {
        this.message = getContext().getString(messageId);
        return this;
    }

    @NonNull
    @Override
    public AlertDialog create() {
        final AlertDialog dialog = super.create();
        // No parent exists yet for the dialog's content, so the layout is inflated with a null
        // root.
        @SuppressLint("InflateParams") final View view = dialog.getLayoutInflater().inflate(R.layout.d_progress, null);
        ((TextView)view.findViewById(android.R.id.text1)).setText(message);
        dialog.setView(view);

        return dialog;
    }
}
