/*
 * Stores a new macro source on a profile held by the profiles model and then saves the whole model
 * in the background. execute looks the profile up by local id, changes that object in place, and
 * starts Task from the UI thread. Task's background step calls save and returns FALSE on a
 * settings or I/O error, TRUE otherwise.
 */
package pl.bralelix.android.mobilekpd2.profile_edit;

import android.os.AsyncTask;

import java.util.Optional;

import java.io.IOException;

import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.application.profiles.ProfilesModel;
import pl.bralelix.android.mobilekpd2.utils.Utils;

public class MacroSettingSaver {

    public static void execute(final ProfilesModel profilesModel, final int profileId,
            final int macroSource) {
        // When no profile is stored under profileId, nothing is changed and nothing is saved.
        Optional.ofNullable(profilesModel.getProfiles().get(profileId))
                .ifPresent(originalProfile -> {
                    originalProfile.setMacroSource(macroSource);
                    // AsyncTask.execute is meant to be called on the UI thread, so the start is
                    // posted there.
                    Utils.runOnUiThread(() -> new Task(profilesModel, originalProfile).execute());
                });
    }

    private static class Task extends AsyncTask<Object, Void, Boolean> {

        private final ProfilesModel profilesModel;
        private final Profile originalProfile;

        Task(final ProfilesModel profilesModel, final Profile originalProfile) {
            this.profilesModel = profilesModel;
            this.originalProfile = originalProfile;
        }

        @Override
        protected Boolean doInBackground(Object... objects) {
            try {
                profilesModel.save();
            } catch (SettingsStore.NotInitializedException | IOException e) {
                return Boolean.FALSE;
            }

            return Boolean.TRUE;
        }
    }
}
