/*
 * A settings row that can be toggled. It holds a selected flag set at construction and a click
 * listener that can be set later.
 */
package pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_items;

import android.view.View;

public class SelectableItem extends SettingsItem {
    private boolean selected;
    private View.OnClickListener onClickListener;

    public SelectableItem(String label, String value, boolean selected) {
        super(label, value);
        this.selected = selected;
    }

    public boolean changeState() {
        // XOR with true flips the flag, and the compound assignment yields the new value, so a row
        // that was unselected returns true.
        return selected ^= true;
    }

    public boolean isSelected() {
        return selected;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
