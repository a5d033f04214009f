/*
 * Hands out do-nothing implementations, each created on first request and reused after that. The
 * communication manager field is static, so every Dummies instance shares one
 * DummyCommunicationControllerManager, while the views manager and analytics tracker belong to
 * each instance.
 */
package pl.bralelix.android.mobilekpd2.application;

import pl.bralelix.android.mobilekpd2.ICommunicationControllerManager;

public class Dummies {
    private static ICommunicationControllerManager ethmControllerManager;
    private IViewsManager viewsManager;
    private AnalyticsTracker analyticsTracker;

    Dummies() {
    }

    public ICommunicationControllerManager getCommunicationControllerManager() {
        if (ethmControllerManager == null)
            ethmControllerManager = new DummyCommunicationControllerManager();
        return ethmControllerManager;
    }

    public IViewsManager getViewsManager() {
        if (viewsManager == null)
            viewsManager = new DummyViewsManager();
        return viewsManager;
    }

    public AnalyticsTracker getAnalyticsTracker() {
        if (analyticsTracker == null)
            analyticsTracker = new DummyAnalyticsTracker();
        return analyticsTracker;
    }
}
