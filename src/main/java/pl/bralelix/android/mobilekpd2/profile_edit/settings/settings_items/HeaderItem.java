/*
 * A settings row that has only a label and no value.
 */
package pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_items;

public class HeaderItem extends SettingsItem {
    public HeaderItem(String label) {
        super(label, null);
    }
}
