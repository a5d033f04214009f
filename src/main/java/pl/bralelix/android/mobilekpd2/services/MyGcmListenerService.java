/*
 * Receives GCM push messages and hands each non-empty payload to the application's notifications
 * helper for display. Runtime failures are caught here and, unless caused by a dead remote
 * process, are reported to Crashlytics and logged.
 */
package pl.bralelix.android.mobilekpd2.services;

import android.os.Bundle;
import android.os.DeadObjectException;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.gcm.GcmListenerService;

import pl.bralelix.android.mobilekpd2.application.IntegraApp;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = MyGcmListenerService.class.getSimpleName();

    @Override
    public void onMessageReceived(String from, Bundle data) {
        try {
            // Null or empty payloads are dropped without showing anything.
            if (data != null && !data.isEmpty()) {

                ((IntegraApp) getApplication()).getNotificationsHelper().showNotification(data);
            }
        } catch (RuntimeException e) {
            // failures caused by a dead remote process are not reported
            if (!(e.getCause() instanceof DeadObjectException)) {
                Crashlytics.getInstance().core.logException(e);
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }
}
