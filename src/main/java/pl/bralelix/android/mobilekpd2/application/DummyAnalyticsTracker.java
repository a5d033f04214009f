/*
 * Analytics tracker that discards all input and always reports "Partitions" as the last screen
 * name.
 */
package pl.bralelix.android.mobilekpd2.application;

import java.util.Map;

public class DummyAnalyticsTracker implements AnalyticsTracker {
    @Override
    public String getLastScreenName() {
        return "Partitions";
    }

    @Override
    public void setScreenName(String newScreenName) {

    }

    @Override
    public void send(Map<String, String> build) {

    }
}
