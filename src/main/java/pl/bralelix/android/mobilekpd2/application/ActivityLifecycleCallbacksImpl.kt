/*
 * Locks screen orientation for most activities and keeps a shared set of the class names of
 * resumed activities, which tells whether any connection screen (main, notifications
 * configuration, single camera or camera grid) is in front. When such a screen resumes, any
 * pending pause timer is cancelled and the controller manager is asked to resume. When the last
 * such screen pauses, a timer checks every 30 seconds and pauses the controller once its state
 * refresher reports IDLE. The set lives in the companion object, while the timer is a field of
 * each callbacks instance.
 */
package pl.bralelix.android.mobilekpd2.application

import android.app.Activity
import android.app.Application
import android.content.pm.ActivityInfo
import android.os.Bundle

import java.util.HashSet
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

import pl.bralelix.android.mobilekpd2.cameras.CameraActivity
import pl.bralelix.android.mobilekpd2.cameras.CamerasActivity
import pl.bralelix.android.mobilekpd2.notifications.NotificationsConfigurationActivity
import pl.bralelix.android.mobilekpd2.qr_code.ScanningQrCodeActivity
import pl.bralelix.android.mobilekpd2.shortcuts.ShortcutOutputsActivity
import pl.bralelix.android.mobilekpd2.ui.main.MainActivity
import pl.bralelix.integra.refresher.StateRefresher

class ActivityLifecycleCallbacksImpl : Application.ActivityLifecycleCallbacks {

    companion object {
        private val TAG = ActivityLifecycleCallbacksImpl::class.java.simpleName
        /**
         * Keyed by class name, so the set holds one entry per activity class, not one per
         * instance.
         */
        private val runningActivities = HashSet<String>()
    }

    override fun onActivityCreated(activity: Activity, savedInstance: Bundle?) {
        if (activity !is ScanningQrCodeActivity
                && activity !is ShortcutOutputsActivity
                && activity !is CamerasActivity) {
            // A smallest width of 600dp or more lets the screen follow the sensor; a 411dp phone
            // is held in portrait.
            if (activity.resources.configuration.smallestScreenWidthDp >= 600) {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            } else {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {
        // A new activity resumes after the old one pauses, so a switch between two connection
        // screens first starts the timer and then cancels it here.
        synchronized(runningActivities) { runningActivities.add(activity.javaClass.name) }
        if (isAnyConnectionActivityVisible()) {
            if (timer != null) {
                timer!!.cancel()
                timer = null
            }
            IntegraApp.getControllerManager().tryResume()
        }
    }

    private fun isAnyConnectionActivityVisible(): Boolean = synchronized(runningActivities) {
        return (runningActivities.contains(MainActivity::class.java.name)
                || runningActivities.contains(NotificationsConfigurationActivity::class.java.name) || runningActivities.contains(
            CameraActivity::class.java.name) || runningActivities.contains(CamerasActivity::class.java.name))
    }

    override fun onActivityPaused(activity: Activity) {
        synchronized(runningActivities) { runningActivities.remove(activity.javaClass.name) }
        // The null check stops a second timer from being scheduled while one is still pending.
        if (timer == null && !isAnyConnectionActivityVisible()) {
            timer = Timer()
            // First check runs 30 seconds after the pause and then every 30 seconds until the task
            // cancels its timer.
            timer!!.schedule(MyTimerTask(),
                TimeUnit.SECONDS.toMillis(30),
                TimeUnit.SECONDS.toMillis(30))
        }
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
    }

    /**
     * Null means no pause check is pending; the lifecycle callbacks and the timer task both use
     * it.
     */
    private var timer: Timer? = null

    // Pauses the connection once no connection screen is visible and the state refresher is idle
    private inner class MyTimerTask : TimerTask() {
        /**
         * Captured when the task is built, which happens right after the new Timer is assigned, so
         * this is the timer that runs the task.
         */
        private val owner = timer

        /**
         * Cancelling the owner timer also ends its thread. The timer field stays set, so no new
         * timer is scheduled until a connection screen resumes and clears it.
         */
        override fun run() {
            // Runs on the Timer thread; with no controller nothing is cancelled and the check
            // repeats.
            val controller = IntegraApp.getControllerManager().controller
            if (controller != null) {
                // A stopped controller or a visible connection screen ends the checks at once;
                // otherwise they repeat until the refresher is IDLE.
                if (controller.isStarted && !isAnyConnectionActivityVisible()) {
                    if (controller.systemRefresher.stateManager.currentState === StateRefresher.IDLE) {
                        IntegraApp.getControllerManager().pause()
                        owner?.cancel()
                    }
                } else {
                    owner?.cancel()
                }
            }
        }
    }
}
