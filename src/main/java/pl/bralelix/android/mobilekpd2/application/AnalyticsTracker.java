/*
 * Records the current screen name and sends maps of string analytics fields.
 */
package pl.bralelix.android.mobilekpd2.application;

import java.util.Map;

public interface AnalyticsTracker {
    String getLastScreenName();

    void setScreenName(String newScreenName);

    void send(Map<String, String> build);
}
