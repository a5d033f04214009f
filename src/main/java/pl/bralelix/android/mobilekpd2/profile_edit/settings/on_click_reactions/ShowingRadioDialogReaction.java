/*
 * Base class for settings rows that open a radio dialog when clicked. Each click builds a new
 * RadioDialogHelper from the subclass's label, option list and preselected id, plus the message
 * given at construction. When the user chooses, every registered OnChosenReaction receives a
 * Bundle from getArgsBundleForReaction, in the order the reactions were added. Then the dialog is
 * closed unless that was turned off, and finally DoAfterCallback runs.
 */
package pl.bralelix.android.mobilekpd2.profile_edit.settings.on_click_reactions;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.IdRes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import pl.bralelix.android.mobilekpd2.RadioDialogHelper;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.on_chosen_reactions.OnChosenReaction;

public abstract class ShowingRadioDialogReaction implements SettingDialogReaction {
    protected final Activity activity;
    /**
     * Null until the first click and replaced on each click. Subclasses read the checked id from
     * it, so getArgsBundleForReaction only works once a dialog has been shown.
     */
    RadioDialogHelper radioDialogHelper;

    private final List<OnChosenReaction> onChosenReactions = new ArrayList<>();
    /**
     * By default the dialog closes after a choice.
     */
    private boolean isDismissingOnChosen = true;
    private final DoAfterCallback doAfterCallback;
    private final String message;

    ShowingRadioDialogReaction(
            SettingDialogReaction.DoAfterCallback doAfterCallback, Activity activity, String message) {
        this.activity = activity;
        this.doAfterCallback = doAfterCallback;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        radioDialogHelper = new RadioDialogHelper(activity);
        radioDialogHelper
                .setTitle(getLabel())
                .setMessage(message);

        radioDialogHelper
                .setDataList(getDataList())
                .setCheckedId(getCheckedId())
                .setOnChosenReaction(this::onChosenReaction)
                .showDialog();
    }

    private void onChosenReaction() {
        for (OnChosenReaction reaction : onChosenReactions) {
            // The bundle is rebuilt for each reaction, so each one gets its own copy.
            reaction.doAfterSetting(getArgsBundleForReaction());
        }

        if (isDismissingOnChosen) {
            radioDialogHelper.dismissDialog();
        }

        // Runs last, after every reaction and the optional dismissal.
        doAfterCallback.doAfterChosen();
    }

    @Override
    public void addOnChosenReaction(OnChosenReaction onChosenReaction) {
        onChosenReactions.add(onChosenReaction);
    }

    @Override
    public void setDismissDialogOnChosen(boolean dismissingOnChosen) {
        isDismissingOnChosen = dismissingOnChosen;
    }

    protected abstract String getLabel();

    protected abstract LinkedHashMap<String, String> getDataList();

    @IdRes
    protected abstract int getCheckedId();

    protected abstract Bundle getArgsBundleForReaction();
}
