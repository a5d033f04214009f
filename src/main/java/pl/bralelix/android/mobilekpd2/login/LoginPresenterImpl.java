/*
 * Decides where the app goes after login and handles the factory settings reset. onLogin first
 * refreshes the profiles model and logs any refresh failure without stopping. It then either asks
 * the attached view to callCaller, if callCallerOnFinish() was called earlier, or requests a next
 * view chosen by how many profiles exist. onFactorySettings asks the attached view to restoreTEMP
 * and then requests the SPLASH view.
 */
package pl.bralelix.android.mobilekpd2.login;

import android.util.Log;

import java.security.InvalidKeyException;

import pl.bralelix.android.mobilekpd2.application.AppView;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.application.profiles.ProfileStore;

public class LoginPresenterImpl extends LoginPresenter {

    private final static String TAG = LoginPresenterImpl.class.getSimpleName();

    /**
     * Starts false and is only set to true by callCallerOnFinish(). Nothing here resets it, so
     * once set, every later onLogin goes to the caller.
     */
    private boolean callCallerOnFinish = false;

    @Override
    public void onLogin() {
        try {
            IntegraApp.getInstance().getProfilesModel().refreshTEMP();
        } catch (SettingsStore.NotInitializedException | InvalidKeyException |
                ProfileStore.InitializationException e) {
            // A failed refresh is only logged, so the navigation below uses whatever profiles the
            // model already holds.
            Log.e(TAG, "Refreshing profiles failed", e);
        }

        if (callCallerOnFinish) {
            // Runs only when a view is attached; with no view, nothing happens and no other view
            // is requested.
            getViewOptional().ifPresent(view -> view.callCaller());
        } else {
            // Jeśli nie ma systemów, powinien powrócić do okna edycji systemów
            // Jeśli jest jeden system, może przejść do okna "Makra"
            // Jeśli więcej systemów, powraca do okna "Systemy"

            AppView nextView;
            // The profile count picks the next view: 0 profiles gives EDIT_SYSTEM, 1 gives MACROS,
            // and 3 gives SYSTEMS.
            if (IntegraApp.getInstance().getProfilesModel().getProfiles().size() == 0) {
                nextView = AppView.EDIT_SYSTEM;
            } else if (IntegraApp.getInstance().getProfilesModel().getProfiles().size() == 1) {
                nextView = AppView.MACROS;
            } else {
                nextView = AppView.SYSTEMS;
            }

            IntegraApp.getInstance().getViewsManager().requestView(nextView);
        }
    }

    @Override
    public void onFactorySettings() {
        // restoreTEMP runs only if a view is attached, but SPLASH is requested either way.
        getViewOptional().ifPresent(view -> view.restoreTEMP());
        IntegraApp.getInstance().getViewsManager().requestView(AppView.SPLASH);
    }

    @Override
    public void callCallerOnFinish() {
        callCallerOnFinish = true;
    }

}
