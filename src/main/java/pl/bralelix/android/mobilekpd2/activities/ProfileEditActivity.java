/*
 * Exposes the profile_edit ProfileEditActivity under the activities package without adding
 * behavior.
 */
package pl.bralelix.android.mobilekpd2.activities;

public class ProfileEditActivity extends pl.bralelix.android.mobilekpd2.profile_edit.ProfileEditActivity {
}
