/*
 * Stops the controller manager's connection once the app has left its connection screens. If an
 * activity pauses while MainActivity, InfoActivity, NotificationsConfigurationActivity and
 * MacroListActivity are all invisible, a Timer starts; resuming while any of them is visible
 * cancels it. The timer field is shared by the main-thread lifecycle callbacks and the timer
 * thread, so each MyTimerTask remembers which Timer it belongs to.
 */
package pl.bralelix.android.mobilekpd2.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import java8.util.Optional;

import pl.bralelix.android.mobilekpd2.ICommunicationControllerManager;
import pl.bralelix.android.mobilekpd2.activities.MacroListActivity;
import pl.bralelix.android.mobilekpd2.base.activities.InfoActivity;
import pl.bralelix.android.mobilekpd2.base.activities.NotificationsConfigurationActivity;
import pl.bralelix.android.mobilekpd2.ui.main.MainActivity;
import pl.bralelix.integra.IController;
import pl.bralelix.integra.refresher.StateRefresher;

class BackgroundDisconnection implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = BackgroundDisconnection.class.getSimpleName();

    /**
     * Null while no disconnection is pending, which is how onActivityPaused avoids starting a
     * second timer.
     */
    private Timer timer;
    private ICommunicationControllerManager ethmControllerManager;

    BackgroundDisconnection(ICommunicationControllerManager ethmControllerManager) {
        this.ethmControllerManager = ethmControllerManager;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (timer != null) {
            if (isAnyConnectionActivityVisible()) {
                Log.d(TAG, "stop trying disconnection");
                timer.cancel();
                timer = null;
            }
        }
    }

    /**
     * Must list the same four activities as areConnectionActivitiesInvisible, so that the two
     * checks stay exact opposites.
     */
    private boolean isAnyConnectionActivityVisible() {
        return IntegraApp.isActivityVisible(MainActivity.class.getName()) ||
                IntegraApp.isActivityVisible(InfoActivity.class.getName()) ||
                IntegraApp.isActivityVisible(NotificationsConfigurationActivity.class.getName()) ||
                IntegraApp.isActivityVisible(MacroListActivity.class.getName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (timer == null) {
            if (areConnectionActivitiesInvisible()) {
                Log.d(TAG, "start trying disconnection");
                timer = new Timer();
                // The first attempt comes after 30 s and then every 30 s; a pause at 0 s gives
                // attempts at 30, 60 and 90 s until one of them ends the timer. timer is assigned
                // before MyTimerTask is built, so the task's owner is this new Timer.
                timer.scheduleAtFixedRate(new MyTimerTask(), TimeUnit.SECONDS.toMillis(30L), TimeUnit.SECONDS.toMillis(30L));
            }
        }
    }

    private boolean areConnectionActivitiesInvisible() {
        return !IntegraApp.isActivityVisible(MainActivity.class.getName()) &&
                !IntegraApp.isActivityVisible(InfoActivity.class.getName()) &&
                !IntegraApp.isActivityVisible(NotificationsConfigurationActivity.class.getName()) &&
                !IntegraApp.isActivityVisible(MacroListActivity.class.getName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    class MyTimerTask extends TimerTask {
        private final Timer owner = timer;

        private MyTimerTask() {
        }

        /**
         * Cancels the task's own Timer at once. The field is cleared on the main thread, and only
         * if it still holds that Timer, so a newer timer started in the meantime is not lost.
         */
        private void stopTimer() {
            owner.cancel();
            new Handler(Looper.getMainLooper()).post(() -> {
                if (timer == owner)
                    timer = null;
            });
        }

        @Override
        public void run() {
            Log.d(TAG, "trying disconnection...");
            // A manager that is already stopped, or a connection screen that is visible again,
            // ends the attempts without calling stop.
            if (ethmControllerManager.isStopped() || isAnyConnectionActivityVisible())
                stopTimer();
            else {
                // Disconnect only when there is no controller or its refresher is idle
                if (Optional.ofNullable(ethmControllerManager.getController())
                        .map(controller -> ((IController) controller).getSystemRefresher())
                        .map(systemRefresher -> systemRefresher.getStateManager().getCurrentState().equals(StateRefresher.IDLE))
                        .orElse(true)
                        .booleanValue()) {
                    // Reached only when there is no controller or the refresher's current state
                    // equals StateRefresher.IDLE; otherwise this tick does nothing and the next
                    // one tries again.
                    ethmControllerManager.stop();
                    stopTimer();
                }
            }
        }
    }
}
