package pl.bralelix.android.mobilekpd2.views;

import android.content.Context;

/**
 * The app's waiting dialog: the platform progress dialog with the app's theme.
 */
public class ProgressDialog extends android.app.ProgressDialog {
    public ProgressDialog(Context context) {
        super(context);
    }

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
    }
}
