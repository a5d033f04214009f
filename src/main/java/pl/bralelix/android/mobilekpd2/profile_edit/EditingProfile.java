/*
 * Gives access to the ProfileSettings of a profile being edited.
 */
package pl.bralelix.android.mobilekpd2.profile_edit;

import pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_set.ProfileSettings;

interface EditingProfile {
	ProfileSettings getProfileSettings();
}
