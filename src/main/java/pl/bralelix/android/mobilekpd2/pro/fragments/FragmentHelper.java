package pl.bralelix.android.mobilekpd2.pro.fragments;

import android.app.Activity;

import java8.util.Optional;
import java8.util.function.Supplier;

import pl.bralelix.android.mobilekpd2.CommunicationControllerManager;

/**
 * Helper to be used in fragment implementation to help implement common boilerplate code.
 * It gets the controller manager and the way to get the activity from the fragment.
 */
public class FragmentHelper {

    private final CommunicationControllerManager ethmControllerManager;
    /**
     * A supplier, so the activity is fetched when it is needed and may be null by then.
     */
    private Supplier<Activity> activity;

    public FragmentHelper(CommunicationControllerManager ethmControllerManager, Supplier<Activity> activity) {
        this.ethmControllerManager = ethmControllerManager;
        this.activity = activity;
    }

    /**
     * Runs the runnable on the UI thread, provided an activity is still available and the
     * controller manager is not stopped when it gets there.
     */
    public void runOnUiThread(Runnable r) {
        // If there is no activity at call time, the runnable is dropped and never queued.
        Optional.ofNullable(activity.get())
                .ifPresent(activity -> activity.runOnUiThread(
                        () -> {
                            // The activity is read again on the UI thread rather than reusing the
                            // captured one, because either check may change between posting and
                            // running.
                            Optional.ofNullable(this.activity.get())
                                    .filter(aa -> ethmControllerManager.isStarted())
                                    .ifPresent(aa -> r.run());
                        }
                ));

    }

}
