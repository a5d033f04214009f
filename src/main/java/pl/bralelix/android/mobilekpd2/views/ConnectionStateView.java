/*
 * Overlay that reports a device connection as a circular progress indicator plus a status line,
 * driven by a char of bit flags. The public start and stop methods set or clear flags and then
 * redraw through Utils.runOnUiThread. Each redraw sets indeterminate mode or progress, picks the
 * message, and then shows or hides the view. Any flag inside the VISIBLE mask makes the view show
 * with a fade, while ERROR, BUSY and INCORRECT_KEY keep the text but hide the spinner. An extra
 * message from the caller replaces the built-in text for the flags.
 */
package pl.bralelix.android.mobilekpd2.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.utils.Utils;

/**
 * It appears in case of every connection with device. It shows text with current state.
 * Could be in states:
 * 1. STOPPED (doesn't appear, hide)
 * 2. CONNECTING
 * 3. LOGGING_IN
 * 4. DOWNLOADING
 * 5. ERROR
 * other particular states, check constants
 */
public class ConnectionStateView extends LinearLayout {

    public static final char ERROR = 32;
    public static final char CONNECTING = 1;
    public static final char LOGGING_IN = 8;
    public static final char DOWNLOADING = 4;
    public static final char WAITING_FOR_SOME_VALID_DATA = 16;
    public static final char INCORRECT_KEY = 128;
    public static final char BUSY = 64;
    public static final char FINISHED = 256;
    /**
     * 1021 sets every public flag bit from 1 to 512 except 2, so it covers all states but
     * INDETERMINATE, and isState(VISIBLE) means that some state is active.
     */
    public static final char VISIBLE = 1021;
    public static final char COMMAND = 512;
    /**
     * This private mode bit lies outside the VISIBLE mask, so stop() leaves it set.
     */
    private static final char INDETERMINATE = 2;
    /**
     * 65533 has every bit of the char set except 2, so ANDing with it clears only INDETERMINATE.
     */
    private static final char DETERMINATE = 65533;
    private static final int MIN_PROGRESS = 0;
    /**
     * Progress values passed in are percentages, matching the 0 to 100 check in
     * invalidateModeAndProgress.
     */
    private static final int MAX_PROGRESS = 100;
    private static final int ANIM_DURATION = 200;
    /**
     * Bit set of the flags above; 0 means stopped and hidden.
     */
    private char state = 0;
    @Nullable
    private String extraMessage;
    private CircularProgressView progressView;
    private TextView progressTextView;


    public ConnectionStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ConnectionStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ConnectionStateView(Context context) {
        super(context);
        init(context);
    }

    @TargetApi(21)
    public ConnectionStateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the spinner and text children straight into this layout, so findViewById can
        // fetch them next.
        inflater.inflate(R.layout.progress_layout, this, true);

        progressView = findViewById(R.id.progress_view);
        progressView.setMaxProgress(MAX_PROGRESS);
        progressView.setVisibility(GONE);
        progressView.clearAnimation();

        progressTextView = findViewById(R.id.progress_text_view);
        // Called directly with immediately set, so with state 0 the view starts invisible without
        // a fade-out.
        invalidate(0, false, true);
    }

    public void startIndeterminate(char newState) {
        startIndeterminate(newState, null);
    }

    public void startIndeterminate(char newState, @Nullable String newExtraMessage) {
        // Drops all visible flags first, so a new state replaces the old one instead of adding to
        // it; for example, CONNECTING then LOGGING_IN leaves 10 (LOGGING_IN plus INDETERMINATE),
        // not 11.
        setStateToStop();
        state |= newState | INDETERMINATE;
        extraMessage = newExtraMessage;
        invalidate(0, false);
    }

    public void startDeterminate(char newState, float progress, @Nullable String newExtraMessage) {
        startDeterminate(newState, progress, newExtraMessage, false);
    }

    public void startDeterminate(char newState, float progress, @Nullable String newExtraMessage, boolean progressAnimation) {
        setStateToStop();
        state |= newState;
        // Clears any INDETERMINATE bit left by an earlier indeterminate start; for example, state
        // 3 becomes 2 after the stop step, 6 after adding DOWNLOADING, and 4 here.
        state &= DETERMINATE;
        extraMessage = newExtraMessage;
        invalidate(progress, progressAnimation);
    }

    public void stop(char newState) {
        // Clears only the given flags, so other states stay shown; with CONNECTING and BUSY set
        // and no extra message, stop(BUSY) keeps the view up with the connecting text.
        setStateToStop(newState);
        // The extra message survives for as long as any visible flag remains.
        if (!isState(VISIBLE)) {
            extraMessage = null;
        }
        invalidate(0, false);
    }

    private void setStateToStop(char excludedState) {
        state &= ~excludedState;
    }

    public void stop() {
        stop(ConnectionStateView.VISIBLE);
    }

    private void setStateToStop() {
        setStateToStop(VISIBLE);
    }

    private void invalidate(float progress, boolean progressAnimation) {
        // Hands the redraw to Utils.runOnUiThread with immediately false, so visibility changes
        // fade.
        Utils.runOnUiThread(() -> invalidate(progress, progressAnimation, false));
    }

    private void invalidate(float progress, boolean progressAnimation, boolean immediately) {
        // Mode and progress come first, then the text, then visibility, so the content is current
        // before the view fades in.
        invalidateModeAndProgress(progress);
        invalidateMessage();
        invalidateVisibility(progressAnimation, immediately);
    }

    private void invalidateModeAndProgress(float progress) {
        // The range is checked here during the redraw, not in startDeterminate itself.
        if (progress < 0 || progress > 100) {
            throw new IllegalArgumentException("Progress can be only between 0 and 100");
        }
        // Indeterminate mode is switched on only when it isn't already active; in determinate mode
        // the progress is applied on every redraw, so stopping a determinate run resets it to 0.
        if (isNeededSettingIndeterminate()) {
            progressView.setIndeterminate(true);
        } else if (shouldBeDeterminate()) {
            if (progressView.isIndeterminate()) {
                progressView.setIndeterminate(false);
            }
            progressView.setProgress(progress);
        }
    }

    private boolean shouldBeDeterminate() {
        return !shouldBeIndeterminate();
    }

    private boolean shouldBeIndeterminate() {
        return (state & INDETERMINATE) != 0;
    }

    private boolean isNeededSettingIndeterminate() {
        return shouldBeIndeterminate() && !progressView.isIndeterminate();
    }

    private void invalidateVisibility(boolean progressAnimation, boolean immediately) {
        if (shouldBeVisible()) {
            showItself(progressAnimation, immediately);
        } else {
            hideItself(immediately);
        }
    }

    private void showItself(boolean progressAnimation, boolean immediately) {
        if (shouldProgressBarBeVisible()) {
            // With progressAnimation set, the spinner's animation restarts even when the spinner
            // is already showing.
            if (progressAnimation) {
                progressView.clearAnimation();
                progressView.startAnimation();
            }
            showProgressBarIfNeeded();
        } else {
            hideProgressBarIfNeeded();
        }

        if (immediately) {
            setVisibilityImmediately(View.VISIBLE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    private void hideItself(boolean immediately) {
        if (immediately) {
            setVisibilityImmediately(View.INVISIBLE);
        } else {
            setVisibility(INVISIBLE);
        }
    }

    private void showProgressBarIfNeeded() {
        // Also restarts the spinner when it is indeterminate but has no animation attached.
        if (progressView.getVisibility() != View.VISIBLE || (progressView.isIndeterminate() && progressView.getAnimation() == null)) {
            progressView.setVisibility(View.VISIBLE);
            progressView.startAnimation();
        }
    }

    private void hideProgressBarIfNeeded() {
        // GONE removes the spinner from the layout, and its animation is cleared with it.
        if (progressView.getVisibility() != GONE) {
            progressView.setVisibility(GONE);
            progressView.clearAnimation();
        }
    }

    private void invalidateMessage() {
        // The checks run in a fixed priority, FINISHED first and COMMAND last, so when several
        // flags are set only the first match is shown; if none matches, the previous text stays.
        if (extraMessage == null) {
            if ((state & FINISHED) > 0) {
                progressTextView.setText(R.string.StanPolaczenia_Zakonczone);
            } else if ((state & ERROR) > 0) {
                progressTextView.setText(R.string.StanPolaczenia_BladPolaczenia);
            } else if ((state & INCORRECT_KEY) > 0) {
                progressTextView.setText(R.string.StanPolaczenia_NieprawidlowyKlucz);
            } else if ((state & BUSY) > 0) {
                progressTextView.setText(R.string.StanPolaczenia_UrzadzenieZajete);
            } else if ((state & CONNECTING) > 0) {
                progressTextView.setText(R.string.StanPolaczenia_Laczenie);
            } else if ((state & LOGGING_IN) > 0) {
                progressTextView.setText(R.string.StanPolaczenia_Logowanie);
            } else if ((state & DOWNLOADING) > 0) {
                progressTextView.setText(R.string.StanPolaczenia_PobieranieDanych);
            } else if ((state & WAITING_FOR_SOME_VALID_DATA) > 0) {
                progressTextView.setText(R.string.StanPolaczenia_CzekanieNaStanDanych);
            } else if ((state & COMMAND) > 0) {
                progressTextView.setText(R.string.StanPolaczenia_WykonywanieKomendy);
            }
        } else {
            progressTextView.setText(extraMessage);
        }
    }

    private boolean shouldProgressBarBeVisible() {
        // The three failure flags combine to 224; any one of them hides the spinner while the
        // message still shows.
        char badStates = BUSY | INCORRECT_KEY | ERROR;
        return (state & badStates) == 0;
    }

    private boolean shouldBeVisible() {
        return (state & VISIBLE) != 0;
    }

    public boolean isStopped() {
        return !shouldBeVisible();
    }

    public boolean isState(char otherState) {
        // True if any bit of otherState is set, so passing a mask such as VISIBLE tests for any of
        // its states.
        return (state & otherState) != 0;
    }

    public float getProgress() {
        return progressView.getProgress();
    }

    @Override
    public void setVisibility(int visibility) {
        // A call with the current visibility does nothing, so a running fade isn't restarted.
        if (getVisibility() != visibility) {
            switch (visibility) {
                case View.INVISIBLE:
                case View.GONE:
                    // The fade-out is attached before hiding and the fade-in after showing.
                    fadeOutAnimation();
                    super.setVisibility(visibility);
                    break;
                case View.VISIBLE:
                    super.setVisibility(visibility);
                    fadeInAnimation();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Skips both the fade animations and the unchanged-visibility check.
     */
    public void setVisibilityImmediately(int visibility) {
        super.setVisibility(visibility);
    }

    private void fadeInAnimation() {
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(ANIM_DURATION);
        setAnimation(fadeIn);
    }

    private void fadeOutAnimation() {
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(ANIM_DURATION);
        setAnimation(fadeOut);
    }
}
