/*
 * Button that runs a macro when clicked and shows how it went. setMacro must come first: it stores
 * the macro, the executor and the caller's listener, sets the label, and either subscribes to
 * output changes (indicator mode) or shows the primary image. A click wraps the caller's listener
 * in one that forwards each callback to the UI thread, adds haptic, sound and badge feedback, and
 * hands the macro to the executor. Output change events then refresh the image and foreground from
 * the macro's indicator output.
 */
package pl.bralelix.android.mobilekpd2.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.View;

import java.lang.ref.WeakReference;

import pl.bralelix.android.mobilekpd2.FeedbackSounds;
import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.macros.MacroExecutor;
import pl.bralelix.android.mobilekpd2.macros.MacrosUtils;
import pl.bralelix.android.mobilekpd2.utils.Utils;
import pl.bralelix.integra.events.MacroActionListener;
import pl.bralelix.integra.events.OutputStateChangeEvent;
import pl.bralelix.integra.events.OutputStateChangeListener;
import pl.bralelix.integra.model.CommandModel;
import pl.bralelix.integra.model.ControlPanel;
import pl.bralelix.integra.model.MacroActionModel;
import pl.bralelix.integra.model.MacroModel;
import pl.bralelix.integra.model.NativeMacro;
import pl.bralelix.integra.model.OutputModel;
import pl.bralelix.integra.tasks.MacroInterruptedReason;

public class MacroImageButton extends ImageButton implements View.OnClickListener,
        OutputStateChangeListener {

    /**
     * Static, so one instance is shared by every button.
     */
    private static final FeedbackSounds feedbackSounds = new FeedbackSounds();

    private NativeMacro macro;
    private MacroExecutor executor;
    private MacroActionListener listener;

    public MacroImageButton(Context context) {
        super(context);
        init();
    }

    public MacroImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MacroImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnClickListener(this);
    }

    private void updateImage(boolean secondary) {
        if (secondary) {
            setImage(MacrosUtils.getSecondaryImage(macro));
        } else {
            setImage(MacrosUtils.getPrimaryImage(macro));
        }
    }

    /**
     * Macro must not be null; outputs is used only in indicator mode and must then be non-null.
     */
    public void setMacro(NativeMacro macro, ControlPanel.Outputs outputs, MacroExecutor executor,
                         MacroActionListener listener) {

        this.macro = macro;
        this.executor = executor;
        this.listener = listener;

        setText(macro.getDisplayName());

        if (macro.isIndicatorMode()) {
            OutputModel output = outputs.getByNumber(macro.getIndicatorOutputNumber());
            updateImageByOutput(output);
            // Registers this button so that stateChanged receives later output changes.
            outputs.addOutputStateChangeListener(new WeakReference<>(this).get());
        } else {
            updateImage(false);
        }
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onClick(View v) {
        // Before setMacro there is no executor, so the click is ignored.
        if (executor == null) return;
        // The default replaces the field itself, so later clicks reuse it.
        if (listener == null) listener = new MacroActionModel.DefaultMacroListener();

        // Callbacks read the field listener when they fire, not this local, so a listener set by a
        // later setMacro receives callbacks of a macro that is already running.
        MacroActionListener listener = new MacroActionListener() {
            @Override
            public void created() {
                Utils.runOnUiThread(() -> {
                    MacroImageButton.this.listener.created();
                    performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
                    // Clock badge stays while the macro runs; failed and succeed replace it.
                    indicator.setImageResource(R.drawable.clock2_circle_fill_hierarchical);
                    startAnimation();
                });
            }

            @Override
            public void message(String message) {
                Utils.runOnUiThread(() -> MacroImageButton.this.listener.message(message));
            }

            @Override
            public void terminalMode(boolean enabled) {
                Utils.runOnUiThread(() -> MacroImageButton.this.listener.terminalMode(enabled));
            }

            @Override
            public void failed(String reason) {
                Utils.runOnUiThread(() -> {
                    MacroImageButton.this.listener.failed(reason);
                    // REJECT needs API 30; older devices get only the tone and badge.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                        performHapticFeedback(HapticFeedbackConstants.REJECT);
                    feedbackSounds.playErrorTone();
                    indicator.setImageResource(R.drawable.exclamationmark_circle_fill_multicolor);
                    // Clears the error badge two seconds later.
                    postDelayed(()->indicator.setImageResource(0), 2000);
                    stopAnimation(false);
                });
            }

            // Confirmation and progress callbacks are dropped and not forwarded.
            @Override
            public void confirm(CommandModel command, boolean confirmed) {
            }

            @Override
            public boolean enterPassword(MacroActionModel action) throws InterruptedException {
                // Called directly on the executor's calling thread, not the UI thread, because the
                // answer is returned synchronously and the call may throw InterruptedException.
                return MacroImageButton.this.listener.enterPassword(action);
            }

            @SuppressLint("InlinedApi")
            @Override
            public void succeed() {
                Utils.runOnUiThread(() -> {
                    MacroImageButton.this.listener.succeed();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                        performHapticFeedback(HapticFeedbackConstants.CONFIRM);
                    feedbackSounds.playSuccessTone();
                    indicator.setImageResource(R.drawable.checkmark_circle_fill_multicolor_2);
                    postDelayed(()->indicator.setImageResource(0), 2000);
                    stopAnimation(true);
                });
            }

            @Override
            public void progress(MacroModel<?> macro, CommandModel command, int progress) {
            }

            @Override
            public void interrupted(MacroInterruptedReason reason) {
                Utils.runOnUiThread(() -> MacroImageButton.this.listener.interrupted(reason));
            }

            @Override
            public void terminalModeIsActive() {
                Utils.runOnUiThread(() -> MacroImageButton.this.listener.terminalModeIsActive());
            }
        };

        // The executor gets the wrapper, never the caller's listener directly.
        executor.execute(macro, listener);
    }

    @Override
    public void stateChanged(OutputStateChangeEvent evt) {
        // Moves to the UI thread before touching any views.
        Utils.runOnUiThread(() -> {
            OutputModel output = evt.getOutput(macro.getIndicatorOutputNumber());
            updateImageByOutput(output);
        });
    }

    /**
     * Output on gives the primary image and a white rounded foreground; output off, a null output
     * or NoDataException gives the secondary image. The foreground changes only on API 23+, and a
     * null output leaves it unchanged.
     */
    private void updateImageByOutput(OutputModel output) {
        try {
            if (output != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    layout.setForeground(output.isOn() ? getResources().
                            getDrawable(R.drawable.button_rounded_corners_white_16dp) : new ColorDrawable(getResources().getColor(R.color.transparent)));
                }
                updateImage(!output.isOn());
            } else {
                updateImage(true);
            }
        } catch (ControlPanel.NoDataException e1) {
            updateImage(true);
        }
    }
}
