/*
 * Picks the screen that follows the splash after preparing the stores it depends on. prepareStores
 * has the view create its settings store, refreshes and validates profiles, then calls
 * goToNextView. If one of the three caught exceptions occurs, it logs the exception and still
 * navigates. goToNextView turns the profile map into a request on the views manager.
 */
package pl.bralelix.android.mobilekpd2.splash;

import android.util.Log;

import java.security.InvalidKeyException;
import java.util.Map;

import java8.util.Optional;

import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.application.AppView;
import pl.bralelix.android.mobilekpd2.application.profiles.ProfileStore;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;

public class SplashPresenterImpl extends SplashPresenter {

    private static final String TAG = "SplashPresenterImpl";

    public SplashPresenterImpl() {
    }

    @Override
    public void goToNextView() {
        // No profile map gives LOGIN, an empty map gives EDIT_SYSTEM, and one entry gives KEYPAD;
        // for example, three entries fall through to SYSTEMS.
        Optional<Map<Integer, Profile>> profiles = profilesModel.getProfiles();

        AppView requestedView;

        if (!profiles.isPresent()) {
            requestedView = AppView.LOGIN;
        } else if (profiles.get().size() == 0) {
            requestedView = AppView.EDIT_SYSTEM;
        } else if (profiles.get().size() == 1) {
            requestedView = AppView.KEYPAD;
        } else {
            requestedView = AppView.SYSTEMS;
        }

        viewsManager.requestView(requestedView);
    }

    @Override
    public void prepareStores() {
        // Skipped when no view is attached.
        getViewOptional().ifPresent(SplashView::prepareSettingsStoreTEMP);

        try {
            profilesModel.refreshTEMP();
            validateProfiles();

            goToNextView();
        } catch (ProfileStore.InitializationException | InvalidKeyException | SettingsStore.NotInitializedException e) {
            // Logged at debug level only.
            Log.d(TAG, e.getMessage(), e);

            goToNextView();
        }
    }

    private void validateProfiles() {
        profilesModel.validateLocalIds();
        // Without a view, profiles are treated as imported and marked unsynchronised
        if (getViewOptional().map(SplashView::areViewsImportedTEMP).orElse(true)) {
            profilesModel.setIsSynchronised(false);
        }
    }
}
