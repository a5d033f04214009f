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
        FirebaseCrashlytics crashlytics = getInstance();
        if (crashlytics != null) crashlytics.setCrashlyticsCollectionEnabled(true);
    }

    /**
     * Null when no Firebase app is initialized (no Firebase configuration): the calls are then
     * dropped.
     */
    private static FirebaseCrashlytics getInstance() {
        try {
            return FirebaseCrashlytics.getInstance();
        } catch (IllegalStateException | NullPointerException e) {
            return null;
        }
    }

    /**
     * Forward exception to Crashlytics.
     *
     * @param t exception to be sent
     */
    public static void recordException(@NonNull Throwable t) {
        FirebaseCrashlytics crashlytics = getInstance();
        if (crashlytics != null) crashlytics.recordException(t);
    }

    /**
     * The message is attached to the next crash or recorded exception report rather than sent on
     * its own.
     */
    public static void log(@NonNull String message) {
        FirebaseCrashlytics crashlytics = getInstance();
        if (crashlytics != null) crashlytics.log(message);
    }

}
