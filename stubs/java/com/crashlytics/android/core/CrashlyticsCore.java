// Stand-in for the old Fabric Crashlytics core (com.crashlytics.android is not served): logs and
// exceptions go to the Android log.
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {
    private static final String TAG = "Crashlytics";

    public void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    public void log(String msg) {
        Log.i(TAG, msg);
    }

    public void logException(Throwable throwable) {
        Log.e(TAG, "Recorded exception", throwable);
    }
}
