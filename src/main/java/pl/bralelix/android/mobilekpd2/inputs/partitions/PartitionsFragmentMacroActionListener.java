/*
 * Turns macro events into UI effects for a partitions fragment. The created, failed, succeed and
 * interrupted callbacks drive the fragment's task state, and terminalMode opens or closes the
 * keypad dialog. Message callbacks show toasts, and only when the text is non-empty and the
 * application context is not null. All UI work except created is posted through
 * Utils.runOnUiThread. Each of failed, succeed and interrupted ends in the same cleanup, which
 * calls onTaskFinished only if the fragment is still added at the moment the posted code runs.
 */
package pl.bralelix.android.mobilekpd2.inputs.partitions;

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
import pl.bralelix.integra.tasks.MacroInterruptedReason;

class PartitionsFragmentMacroActionListener implements MacroActionListener {
    /**
     * The fragment every callback reports to; it is fixed at construction.
     */
    private final PartitionsFragment partitionsFragment;

    PartitionsFragmentMacroActionListener(PartitionsFragment partitionsFragment) {
        this.partitionsFragment = partitionsFragment;
    }

    @Override
    public void created() {
        // Unlike the other UI calls, this runs directly on whatever thread fires created, with no
        // runOnUiThread and no isAdded check.
        partitionsFragment.doBeforeTaskReply();
    }

    @Override
    public void message(String message) {
        // TextUtils.isEmpty covers both null and "", so neither produces a toast. If
        // IntegraApp.getContext returns null, the Optional skips the toast as well.
        if (!TextUtils.isEmpty(message)) {
            Utils.runOnUiThread(() ->
                    Optional.ofNullable(IntegraApp.getContext())
                            .ifPresent(context -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show())
            );
        }
    }

    /**
     * The isAdded check sits inside the posted code, so it is tested when that code runs. A
     * fragment detached between posting and running gets no onTaskFinished.
     */
    private void cleanup() {
        Utils.runOnUiThread(() -> {
            if (partitionsFragment.isAdded()) {
                partitionsFragment.onTaskFinished();
            }
        });
    }

    @Override
    public void failed(String message) {
        if (!TextUtils.isEmpty(message)) {
            Utils.runOnUiThread(() ->
                    Optional.ofNullable(IntegraApp.getContext())
                            .ifPresent(context -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show())
            );
        }
        // The failure toast is posted before the cleanup, so when both are queued the toast's code
        // runs first.
        cleanup();
    }

    @Override
    public void succeed() {
        cleanup();
    }

    @Override
    public void interrupted(MacroInterruptedReason reason) {
        // The macro stopped before its end: the same cleanup as on its end.
        cleanup();
    }

    @Override
    public void progress(MacroModel<?> macro, CommandModel currentCommand, int currentProgress) {
        // do nothing
    }

    @Override
    public void confirm(CommandModel commandModel, boolean confirm) {
        // do nothing
    }

    @Override
    public void terminalModeIsActive() {
        // A long toast built from a string resource, unlike the short toasts above that show
        // macro-supplied text.
        Utils.runOnUiThread(() ->
                Optional.ofNullable(IntegraApp.getContext())
                        .ifPresent(context -> Toast.makeText(context, R.string.Komendy_KomendaNiedostepnaWTrybieMenu, Toast.LENGTH_LONG).show())
        );
    }

    @Override
    public void terminalMode(boolean enter) {
        Utils.runOnUiThread(() -> {
            // getChildFragmentManager throws on a fragment that is not attached, so a detached
            // fragment is skipped entirely.
            if (!partitionsFragment.isAdded()) {
                return;
            }
            if (enter) {
                KeypadDialogFragment.showNow(partitionsFragment.getChildFragmentManager());
            } else {
                // dismissAllowingStateLoss lets the dialog close even after the fragment's state
                // has been saved.
                KeypadDialogFragment.dismissAllowingStateLoss(partitionsFragment.getChildFragmentManager());
            }
        });
    }

    @Override
    public boolean enterPassword(MacroActionModel model) {
        // Always reports false.
        return false;
    }
}
