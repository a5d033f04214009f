/*
 * Adapts a Google Analytics Tracker to the AnalyticsTracker interface by forwarding each call
 * unchanged.
 */
package pl.bralelix.android.mobilekpd2.application;

import com.google.android.gms.analytics.Tracker;

import java.util.Map;

public class MyAnalyticsTracker implements AnalyticsTracker {
    private final Tracker tracker;

    MyAnalyticsTracker(Tracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public String getLastScreenName () {
        // Reads the "&cd" parameter, which is the screen name key that setScreenName writes in the
        // Analytics library, so this returns the last name set.
        return tracker.get("&cd");
    }

    @Override
    public void setScreenName (String newScreenName) {
        tracker.setScreenName(newScreenName);
    }

    @Override
    public void send (Map<String, String> params) {
        tracker.send(params);
    }
}
