/*
 * Lists the three connection ways: two indirect kinds and direct.
 */
package pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_set;

public enum ConnectionWay {
    INDIRECT_ETHM,
    INDIRECT_INTGSM,
    DIRECT;
}
