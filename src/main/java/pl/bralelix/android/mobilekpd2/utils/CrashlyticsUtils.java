package pl.bralelix.android.mobilekpd2.utils;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Utilities related with Firebase Crashlytics.
 */
public class CrashlyticsUtils {
    /**
     * Enables Crashlytics data collection.
     */
    public static void init() {
        // Enables collection for the whole app, not just for later calls from here.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

    /**
     * Forward exception to Crashlytics.
     *
     * @param t exception to be sent
     */
    public static void recordException(@NonNull Throwable t) {
        FirebaseCrashlytics.getInstance().recordException(t);
    }

    /**
     * The message is attached to the next crash or recorded exception report rather than sent on
     * its own.
     */
    public static void log(@NonNull String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }

}
