/*
 * Contract for a settings-row click handler that opens a dialog, runs its registered
 * OnChosenReactions when a choice is made, and can be told whether to close the dialog then.
 */
package pl.bralelix.android.mobilekpd2.profile_edit.settings.on_click_reactions;

import android.view.View;

import pl.bralelix.android.mobilekpd2.profile_edit.settings.on_chosen_reactions.OnChosenReaction;

public interface SettingDialogReaction extends View.OnClickListener {

    void addOnChosenReaction(OnChosenReaction onChosenReaction);

    void setDismissDialogOnChosen(boolean dismissingOnChosen);

    interface DoAfterCallback {
        void doAfterChosen();
    }
}
