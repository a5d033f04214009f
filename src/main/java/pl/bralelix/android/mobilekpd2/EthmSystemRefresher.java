/*
 * Extends SystemRefresher with fixed options: events are refreshed on initial loading, and cyclic
 * data is refreshed every two hours. It also guards start so that the call is delegated only once.
 * Two volatile flags record whether start and interrupt have been called, so other threads can
 * read them without locking.
 */
package pl.bralelix.android.mobilekpd2;

import java.util.concurrent.TimeUnit;

import pl.bralelix.android.mobilekpd2.utils.CrashlyticsUtils;
import pl.bralelix.integra.CacheManager;
import pl.bralelix.integra.IController;
import pl.bralelix.integra.refresher.Options;
import pl.bralelix.integra.refresher.SystemRefresher;

class EthmSystemRefresher extends SystemRefresher {
    private static final String TAG = "EthmSystemRefresher";

    private volatile boolean wasStarted = false;
    private volatile boolean wasInterrupted = false;

	EthmSystemRefresher(IController controller, CacheManager cacheManager) {
		// TimeUnit.HOURS.toMillis(2) is 7,200,000, which is well within int range for the cast.
		super(controller, cacheManager,
                new Options()
                        .setRefreshEventsOnInitialLoading(true)
                        .setRefreshCyclicData(true)
                        .setPeriodCyclicDataRefresh((int)TimeUnit.HOURS.toMillis(2))
        );
	}

    @Override
    public synchronized void start() {
        // Because the method is synchronized and checks the flag, a second call is reported to
        // Crashlytics rather than starting the refresher again or throwing.
        if (!wasStarted) {
            wasStarted = true;
            super.start();
        } else {
            CrashlyticsUtils.recordException(new IllegalStateException("EthmSystemRefresher was already started"));
        }
    }

    @Override
    public void interrupt() {
	    wasInterrupted = true;
        super.interrupt();
    }

	public boolean wasStarted() {
        return wasStarted;
    }

    public boolean wasInterrupted() {
	    return wasInterrupted;
    }

	void setRefreshMacros(boolean refreshMacros) {
		// Changes the refreshOptions held by the superclass.
		refreshOptions.setRefreshMacros(refreshMacros);
	}
}
