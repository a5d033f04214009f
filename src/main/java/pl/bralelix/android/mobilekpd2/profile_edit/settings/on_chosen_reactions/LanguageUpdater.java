/*
 * Stores the language id returned from the language choice in the profile.
 */
package pl.bralelix.android.mobilekpd2.profile_edit.settings.on_chosen_reactions;

import android.os.Bundle;

import pl.bralelix.android.mobilekpd2.application.profiles.Profile;

public class LanguageUpdater implements OnChosenReaction {

    private final Profile profileData;

    public LanguageUpdater(Profile profileData) {

        this.profileData = profileData;
    }

    @Override
    public void doAfterSetting(Bundle bundle) {

        // A missing "langId" key defaults to the current language, which leaves the profile
        // unchanged.
        final int langId = bundle.getInt("langId", profileData.getLang());
        profileData.setLang(langId);
    }
}
