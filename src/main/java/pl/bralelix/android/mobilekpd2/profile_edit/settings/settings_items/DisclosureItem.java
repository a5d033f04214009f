/*
 * A settings row that has no value of its own. It carries a fixed click listener and an optional
 * icon resource id, where 0 means no custom icon.
 */
package pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_items;

import android.view.View;

import androidx.annotation.IntegerRes;

public class DisclosureItem extends SettingsItem {

    @IntegerRes
    private int customIcon;

    private final View.OnClickListener onClickListener;

    public DisclosureItem(String label, View.OnClickListener listener) {
        super(label, null);
        this.onClickListener = listener;
    }

    public boolean hasCustomIcon() {
        // An icon that was never set stays at the int default of 0, so zero counts as having no
        // custom icon.
        return customIcon != 0;
    }

    public int getCustomIcon() {
        return customIcon;
    }

    public void setCustomIcon(int customIcon) {
        this.customIcon = customIcon;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

}
