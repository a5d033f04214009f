/*
 * Callback that receives a result bundle after the user has chosen a setting.
 */
package pl.bralelix.android.mobilekpd2.profile_edit;

import android.os.Bundle;

public interface OnChosenReaction {
    void doAfterSetting(Bundle extra);
}
