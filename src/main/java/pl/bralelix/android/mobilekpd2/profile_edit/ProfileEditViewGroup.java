/*
 * Declares no members, so it serves only as a type.
 */
package pl.bralelix.android.mobilekpd2.profile_edit;

interface ProfileEditViewGroup {
}
