/*
 * Turns a notification-click broadcast into a launch of SplashActivity, with all extras copied
 * from the received intent.
 */
package pl.bralelix.android.mobilekpd2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import pl.bralelix.android.mobilekpd2.splash.SplashActivity;

public class NotifClickBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "NotifClickBroadcastRece";

    @Override
    public void onReceive(Context context, Intent intent) {
        final Intent mainIntent = new Intent(context, SplashActivity.class);
        mainIntent.putExtras(intent);
        // NEW_TASK is required because a receiver's context is not an Activity. CLEAR_TOP removes
        // any activities above an existing SplashActivity in the task.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mainIntent);
    }

}
