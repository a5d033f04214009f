/*
 * Single callback that implementations run with a Bundle of arguments.
 */
package pl.bralelix.android.mobilekpd2.profile_edit.settings.on_chosen_reactions;

import android.os.Bundle;

public interface OnChosenReaction {
    void doAfterSetting(Bundle args);
}
