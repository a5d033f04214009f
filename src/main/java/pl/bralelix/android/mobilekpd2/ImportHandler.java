/*
 * Shows the progress and outcome of an import on an activity's UI, driven by Message codes. START
 * opens a non-cancelable progress dialog. SUCCESS_STOP closes it, closes the profiles model, calls
 * SettingsStore.forgetItself and restarts at SplashActivity. DEFEAT_STOP closes it and shows a
 * failure toast. The dialog in pd is shared between these steps, so START is expected before
 * either stop message.
 */
package pl.bralelix.android.mobilekpd2;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import java.lang.ref.WeakReference;

import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.splash.SplashActivity;
import pl.bralelix.android.mobilekpd2.views.ProgressDialog;

public class ImportHandler extends Handler {
    public static final int START = 0;
    public static final int SUCCESS_STOP = 3;
    public static final int DEFEAT_STOP = 4;
    private ProgressDialog pd;
    /**
     * Held weakly so pending messages do not keep a finished activity alive; each step silently
     * does nothing once the activity has been collected.
     */
    private final WeakReference<Activity> weakContext;
    private static final String TAG = "ImportHandler";
    final Class<?> splashActivityClass = SplashActivity.class;

    public ImportHandler(Activity activity) {
        this.weakContext = new WeakReference<>(activity);
    }

    /**
     * Overriding dispatchMessage routes every message here instead of through handleMessage or a
     * posted callback; codes other than 0, 3 and 4 are ignored.
     */
    @Override
    public void dispatchMessage(@NonNull Message msg) {
        switch (msg.what) {
            case START:
                start();
                break;
            case SUCCESS_STOP:
                successStop();
                break;
            case DEFEAT_STOP:
                defeatStop(R.string.Import_NiepowodzenieImportu);
                break;
        }
    }

    private void start() {
        Activity activity = weakContext.get();
        if (activity == null)
            return;

        pd = new ProgressDialog(activity);
        pd.setTitle(activity.getTitle());
        pd.setMessage(activity.getString(R.string.Import_Ladowanie));
        pd.setIndeterminate(false);
        pd.setCancelable(false);
        pd.show();
    }

    private void defeatStop(@StringRes int toastResId) {
        Activity activity = weakContext.get();
        if (activity == null)
            return;

        dismissDialog();
        Toast.makeText(activity, toastResId, Toast.LENGTH_LONG).show();
    }

    private void successStop() {
        Activity activity = weakContext.get();
        if (activity == null)
            return;

        dismissDialog();
        ((IntegraApp) activity.getApplication()).getProfilesModel().close();
        SettingsStore.forgetItself();
        // The "sender" extra names this class, and FLAG_ACTIVITY_CLEAR_TOP removes activities
        // above an existing SplashActivity before this activity finishes.
        Intent intent = new Intent(activity.getBaseContext(), splashActivityClass);
        intent.putExtra("sender", ImportHandler.class.getSimpleName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * An IllegalArgumentException from dismiss, for example when the dialog's window is no longer
     * attached, is swallowed so the stop steps still continue.
     */
    private void dismissDialog() {
        try {
            pd.dismiss();
        } catch (final IllegalArgumentException e) {
            e.getMessage();
        }
    }
}
