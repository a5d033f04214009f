/*
 * A settings row with a label, a value and a fixed click listener. It also has a default-value
 * string that stays empty unless the four-argument constructor supplies one.
 */
package pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_items;

import android.view.View;

public class TwoLinesItem extends SettingsItem {

    public static final String TYPE = "TwoLinesItem";

    private final View.OnClickListener onClickListener;
    private final String defaultValue;

    /**
     * The value comes last, after the listener, so it is easy to swap with the label by mistake.
     */
    public TwoLinesItem(String label, View.OnClickListener onClickListener, String value) {
        super(label, value);
        this.onClickListener = onClickListener;
        this.defaultValue = "";
    }

    public TwoLinesItem(String label, String defaultValue, View.OnClickListener onClickListener, String value) {
        super(label, value);
        this.onClickListener = onClickListener;
        this.defaultValue = defaultValue;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
