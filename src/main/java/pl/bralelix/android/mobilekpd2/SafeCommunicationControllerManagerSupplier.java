/*
 * Supplies a communication controller manager that callers can use without null checks. It returns
 * a new DummyCommunicationControllerManager when the activity has no application, the app's dummy
 * manager when the real manager is stopped, and the real manager otherwise. The stopped case also
 * logs a non-fatal exception to Crashlytics and posts a switch to the systems view.
 */
package pl.bralelix.android.mobilekpd2;

import android.app.Activity;

import com.crashlytics.android.Crashlytics;

import java8.util.Optional;
import java8.util.function.Supplier;

import pl.bralelix.android.mobilekpd2.application.AppView;
import pl.bralelix.android.mobilekpd2.application.DummyCommunicationControllerManager;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;

public class SafeCommunicationControllerManagerSupplier implements Supplier<ICommunicationControllerManager> {
    private final Activity activity;

    public SafeCommunicationControllerManagerSupplier(Activity activity) {
        this.activity = activity;
    }

    @Override
    public ICommunicationControllerManager get() {
        // The cast throws ClassCastException if the application is not an IntegraApp, and orElse
        // builds a new dummy on every call, even when the real manager is returned.
        return Optional.ofNullable((IntegraApp) activity.getApplication())
                .map(this::getSafeCommunicationControllerManager)
                .orElse(new DummyCommunicationControllerManager());
    }

    final ICommunicationControllerManager getSafeCommunicationControllerManager(IntegraApp app) {
        final ICommunicationControllerManager communicationControllerManager;
        // The stopped state is checked on each call, so successive calls can return different
        // managers.
        if (app.getCommunicationControllerManager().isStopped()) {
            Crashlytics.getInstance()
                    .core
                    .logException(new IllegalStateException(
                            "Some component calls for dummy ICommunicationControllerManager. " +
                            "Try to rebuild app to not using dummy implementations if possible."));
            // Posted to the main handler so the view change runs on the main thread, whatever
            // thread calls get; this method does not wait for it.
            app.getMainHandler().post(() -> app.getViewsManager().requestView(AppView.SYSTEMS));
            communicationControllerManager = app.getDummies().getCommunicationControllerManager();
        } else {
            communicationControllerManager = app.getCommunicationControllerManager();
        }
        return communicationControllerManager;
    }
}
