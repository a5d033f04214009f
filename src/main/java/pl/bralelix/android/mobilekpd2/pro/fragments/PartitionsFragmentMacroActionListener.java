/*
 * Relays the progress of an arm, disarm or clear-alarm macro back to the partitions screen.
 * created() starts the waiting indicator, and failed() and succeed() both end in cleanup(), which
 * stops it again. Non-empty messages and failures are shown as short toasts on the UI thread.
 * Terminal-mode callbacks show or dismiss the keypad dialog on the fragment's child fragment
 * manager.
 */
package pl.bralelix.android.mobilekpd2.pro.fragments;

import android.text.TextUtils;
import android.widget.Toast;

import java.util.Optional;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.fragments.keypad.KeypadDialogFragment;
import pl.bralelix.android.mobilekpd2.utils.Utils;
import pl.bralelix.integra.events.MacroActionListener;
import pl.bralelix.integra.model.CommandModel;
import pl.bralelix.integra.model.MacroActionModel;
import pl.bralelix.integra.model.MacroModel;

class PartitionsFragmentMacroActionListener implements MacroActionListener {

    private PartitionsFragment partitionsFragment;

    PartitionsFragmentMacroActionListener(PartitionsFragment partitionsFragment) {
        this.partitionsFragment = partitionsFragment;
    }

    @Override
    public void progress(MacroModel<?> macro, CommandModel cmd, int percentage) {

    }

    @Override
    public void message(String message) {
        if (!TextUtils.isEmpty(message)) {
            Utils.runOnUiThread(() ->
                    Optional.ofNullable(IntegraApp.getContext()).ifPresent(context -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show()));
        }
    }

    @Override
    public void confirm(CommandModel cmd, boolean defaultValue) {

    }

    /**
     * Returns false without prompting; the macro already carries the user's password, set on it
     * before execution.
     */
    @Override
    public boolean enterPassword(MacroActionModel macroAction) {
        return false;
    }

    @Override
    public void created() {
       // Unlike the other callbacks, this reaches the fragment directly, without posting to the UI
       // thread or checking isAdded().
       partitionsFragment.doBeforeTaskReply();
    }

    private void cleanup() {
        Utils.runOnUiThread(() -> {
            // The reply can arrive after the fragment is removed; this check keeps onTaskFinished
            // from touching its views and adapter then.
            if (partitionsFragment.isAdded()) {
                partitionsFragment.onTaskFinished();
            }
        });
    }

    @Override
    public void failed(String message) {
        if (!TextUtils.isEmpty(message)) {
            Utils.runOnUiThread(() ->
                    Optional.ofNullable(IntegraApp.getContext()).ifPresent(context -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show()));
        }
        // Runs after the toast is posted, so a failure also clears the selection and stops the
        // indicator, just as success does.
        cleanup();
    }

    @Override
    public void succeed() {
        cleanup();
    }

    @Override
    public void terminalModeIsActive() {
        Utils.runOnUiThread(() ->
                Optional.ofNullable(IntegraApp.getContext()).ifPresent(context -> Toast.makeText(context, R.string.Komendy_KomendaNiedostepnaWTrybieMenu, Toast.LENGTH_LONG).show()));
    }

    @Override
    public void terminalMode(boolean showPanel) {
        Utils.runOnUiThread(() -> {
            // getChildFragmentManager() throws on a fragment that is not attached, so a late
            // callback is dropped here.
            if (!partitionsFragment.isAdded()) {
                return;
            }
            if (showPanel) {
                KeypadDialogFragment.showNow(partitionsFragment.getChildFragmentManager());
            } else {
                KeypadDialogFragment.dismissAllowingStateLoss(partitionsFragment.getChildFragmentManager());
            }
        });
    }

}
