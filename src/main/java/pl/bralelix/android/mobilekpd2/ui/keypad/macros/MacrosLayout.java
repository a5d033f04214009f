/*
 * A frame view that inflates R.layout.macros: four macro group buttons under an overlay made of a
 * text line and a circular progress view. Each public method puts the view in one state.
 * showMacros binds the buttons and hides the overlay; the info methods show a message without
 * progress; the waiting and downloading methods show a message with a spinner or a 0–100 bar;
 * showNothing blanks everything. Messages come from the MacrosTextPresenter, which must be set
 * before any method that reads it, or a NullPointerException follows.
 */
package pl.bralelix.android.mobilekpd2.ui.keypad.macros;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.views.MacroButton;
import pl.bralelix.integra.model.NativeMacros;

public class MacrosLayout extends FrameLayout {
    private LinearLayout importingLayout;
    private TextView importingText;
    private CircularProgressView importingProgress;
    /**
     * Four buttons in group_1 to group_4 order; a button's array index is the group index passed
     * to the click listener.
     */
    private MacroButton[] macroButtons;
    private MacrosTextPresenter textPresenter;

    public MacrosLayout(Context context) {
        this(context, null);
    }

    public MacrosLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here and the four-argument one calls init directly, so every
     * instance gets its child views looked up once.
     */
    public MacrosLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MacrosLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.macros, this);

        importingLayout = (LinearLayout) findViewById(R.id.importingLayout);
        importingText = (TextView) findViewById(R.id.importingText);
        importingProgress = (CircularProgressView) findViewById(R.id.importingProgress);
        macroButtons = new MacroButton[]{
                (MacroButton) findViewById(R.id.group_1),
                (MacroButton) findViewById(R.id.group_2),
                (MacroButton) findViewById(R.id.group_3),
                (MacroButton) findViewById(R.id.group_4)
        };
    }

    public void setTextPresenter(MacrosTextPresenter textPresenter) {
        this.textPresenter = textPresenter;
    }

    /**
     * Fills each of the four buttons from the list by position. With a list of two, buttons 2 and
     * 3 get NativeMacros.empty placeholders; entries past the fourth are ignored.
     */
    public void showMacros(List<NativeMacros> macros, MacrosOnClickListener listener) {
        for (int i = 0; i < macroButtons.length; i++) {
            NativeMacros nativeMacros;
            try {
                nativeMacros = macros.get(i);
            } catch (IndexOutOfBoundsException e) {
                // A short list lands here; a null list is not caught.
                nativeMacros = NativeMacros.empty(i);
            }

            macroButtons[i].setMacros(i, nativeMacros);
            // Copied into an effectively final variable for the lambda.
            int index = i;
            macroButtons[i].setOnClickListener(view -> listener.onMacroGroupClicked(view, index));
            // Set after setOnClickListener, which makes a view clickable, so empty groups end up
            // not clickable.
            macroButtons[i].setClickable(!nativeMacros.isEmpty());
        }

        importingLayout.setVisibility(GONE);
    }

    /**
     * Message only: the buttons are blanked and made not clickable, the spinner is hidden and any
     * handler on the text is removed. Button click listeners stay attached.
     */
    private void showInfo(@StringRes int textId) {
        setMacroButtonsNotClickable();
        clearMacroButtonTexts();
        importingProgress.setVisibility(GONE);
        importingText.setText(textId);
        importingText.setOnClickListener(null);
        importingText.setVisibility(VISIBLE);
        importingLayout.setVisibility(VISIBLE);
    }

    private void clearMacroButtonTexts() {
        for (MacroButton macroButton : macroButtons) {
            macroButton.setText(null);
        }
    }

    private void setMacroButtonsNotClickable() {
        for (MacroButton macroButton : macroButtons) {
            macroButton.setClickable(false);
        }
    }

    /**
     * Like showInfo, but with the progress view shown; the caller picks indeterminate or
     * determinate mode afterwards.
     */
    private void waitFor(@StringRes int textId) {
        setMacroButtonsNotClickable();
        clearMacroButtonTexts();
        importingText.setText(textId);
        importingText.setOnClickListener(null);
        importingText.setVisibility(VISIBLE);
        importingProgress.setVisibility(VISIBLE);
        importingLayout.setVisibility(VISIBLE);
    }

    public void showDownloadingModuleVersionInfo() {
        waitFor(textPresenter.getWaitingMessage());
        // waitFor keeps whatever mode the last call set, so after a percent update the view would
        // stay determinate without this switch.
        if (!importingProgress.isIndeterminate()) {
            importingProgress.setIndeterminate(true);
        }
    }

    public void showMacrosUnsupportedInfo() {
        showInfo(textPresenter.getUnsupportedMessage());
    }

    /**
     * percent is on a 0 to 100 scale; 40 fills 40 of 100.
     */
    public void showMacrosDownloading(int percent) {
        waitFor(textPresenter.getDownloadingMessage(), percent);
    }

    public void showMacrosDownloading() {
        waitFor(textPresenter.getDownloadingMessage());
        if (!importingProgress.isIndeterminate()) {
            importingProgress.setIndeterminate(true);
        }
    }

    /**
     * Only a toast; the view's state is left as it is.
     */
    public void showTerminalModeIssue() {
        Toast.makeText(getContext(), getContext().getText(textPresenter.showTerminalModeIssue()), Toast.LENGTH_LONG).show();
    }

    public void showEmptyMacrosInfo() {
        showInfo(textPresenter.showEmptyMacrosInfo());
    }

    public void showInvalidMacrosInfo() {
        showInfo(textPresenter.showInvalidMacrosInfo());
    }

    private void waitFor(@StringRes int textId, int percent) {
        waitFor(textId);
        // Max is forced to 100 before progress is set, so percent maps straight onto it; each
        // setter runs only when its value differs.
        if (importingProgress.getMaxProgress() != 100) {
            importingProgress.setMaxProgress(100);
        }

        if (importingProgress.isIndeterminate()) {
            importingProgress.setIndeterminate(false);
        }

        if (importingProgress.getProgress() != percent) {
            importingProgress.setProgress(percent);
        }
    }

    /**
     * Unlike showInfo, this also detaches click listeners, so the buttons stay dead until
     * showMacros binds them again.
     */
    public void showNothing() {
        for (MacroButton macroButton : macroButtons) {
            macroButton.setOnClickListener(null);
        }
        clearMacroButtonTexts();
        setMacroButtonsNotClickable();
        importingLayout.setVisibility(GONE);
    }

    public void showSomeMessage(String message) {
        // isBlank is true for null, empty and whitespace-only text, so none of these shows a
        // toast.
        if (StringUtils.isBlank(message)) {
            return;
        }

        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
