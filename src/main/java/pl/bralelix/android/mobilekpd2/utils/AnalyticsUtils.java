package pl.bralelix.android.mobilekpd2.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;

import io.noties.debug.Debug;
import pl.bralelix.android.mobilekpd2.application.AnalyticsTracker;

/**
 * Analytics of events, screens and user properties. No analytics service is on the class path, so
 * the records go to the debug log; nothing here may stop the caller.
 */
public class AnalyticsUtils extends AnalyticsUtilsBase {

    private static boolean initialized;

    public static void init(@NonNull Context context) {
        initialized = true;
        Debug.d("Analytics initialized for " + context.getPackageName());
    }

    public static void logEvent(@NonNull String event, @Nullable Bundle params) {
        if (initialized) {
            Debug.d("Analytics event: " + event + " " + params);
        }
    }

    public static void setUserProperty(@NonNull String name, @Nullable String value) {
        if (initialized) {
            Debug.d("Analytics user property: " + name + " = " + value);
        }
    }

    public static void setCurrentScreen(@NonNull Activity activity, @Nullable String screenName, @Nullable String screenClassOverride) {
        if (initialized) {
            Debug.d("Analytics screen: " + screenName + " (" + (screenClassOverride != null ? screenClassOverride : activity.getClass().getSimpleName()) + ")");
        }
    }

    /**
     * Sends a screen view only when the screen differs from the last one the tracker sent.
     */
    public static void sendScreenNameIfNeeded(@NonNull AnalyticsTracker tracker, @NonNull String screenName) {
        if (!screenName.equals(tracker.getLastScreenName())) {
            tracker.setScreenName(screenName);
            tracker.send(Collections.singletonMap("&t", "screenview"));
        }
    }

    public static void sendScreenNameIfNeeded(@NonNull AnalyticsTracker tracker, @NonNull Class<?> screen) {
        sendScreenNameIfNeeded(tracker, screen.getSimpleName());
    }
}
