/*
 * Turns state changes of the communication controller manager into view changes. Each change is
 * handled on the UI thread by dispatching on the state's integer code: 0 opens the keypad, 5
 * closes the notifications for the active controller's profile, 6 restores a view left waiting for
 * authorization, 11 stops the manager and 12 returns to the systems list. Any other code is
 * ignored. The authorization flag and the pending view are read from the activity.
 */
package pl.bralelix.android.mobilekpd2.ui.main;

import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import pl.bralelix.android.mobilekpd2.ICommunicationControllerManager;
import pl.bralelix.android.mobilekpd2.Keyboard;
import pl.bralelix.android.mobilekpd2.application.AppView;
import pl.bralelix.android.mobilekpd2.application.IViewsManager;

class MainEthmControllersManagerStateListener implements ICommunicationControllerManager.ControllerStateListener {
    private static final String TAG = MainEthmControllersManagerStateListener.class.getSimpleName();
    private final MainActivity mainActivity;
    private final ICommunicationControllerManager ethmContrMngr;
    private final IViewsManager viewsManager;

    MainEthmControllersManagerStateListener(MainActivity mainActivity, ICommunicationControllerManager ethmContrMngr, IViewsManager viewsManager) {
        this.mainActivity = mainActivity;
        this.ethmContrMngr = ethmContrMngr;
        this.viewsManager = viewsManager;
    }

    @Override
    public void onStateChanged(@NonNull ICommunicationControllerManager.State state) {
        Log.v(TAG, "onStateChanged() called with: state = [" + state + "]");
        // Every branch touches views or activity state, so handling moves to the UI thread.
        mainActivity.runOnUiThread(() -> {
            switch (state.getStateInt()) {
                case 0:
                    onStartedConnecting();
                    break;
                case 5:
                    mainActivity.closeAndClearNotifications(ethmContrMngr.getController().getProfile());
                    break;
                case 6:
                    onLoggedIn();
                    break;
                case 11:
                    ethmContrMngr.stop();
                    break;
                case 12:
                    onEthmControllerManagerStopped();
                    break;
            }
        });
    }

    void onStartedConnecting() {
        viewsManager.requestView(AppView.KEYPAD);
    }

    private void onLoggedIn() {
        if (mainActivity.isWaitingForAuthorization) {
            // The flag is cleared first so a later code 6 does not request the pending view again.
            mainActivity.isWaitingForAuthorization = false;
            viewsManager.requestView(mainActivity.viewWaitingForAuthorization);
        }
    }

    private void onEthmControllerManagerStopped() {
        viewsManager.requestView(AppView.SYSTEMS);
        if (!mainActivity.masterDetailPane) {
            // Without a drawer layout the Optional yields null, which is passed on as the window
            // token.
            Keyboard.hide(mainActivity, mainActivity.drawerLayout.map(View::getWindowToken).orElse(null));
        }
    }
}
