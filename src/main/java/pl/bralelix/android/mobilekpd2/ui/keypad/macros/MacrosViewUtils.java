/*
 * Switches the macros panel between an info message and a waiting state. Each state disables and
 * blanks the four group buttons and shows the importing overlay. showInfo hides the progress view,
 * while both waitFor variants show it, either as an indeterminate spinner or as a determinate bar.
 * The getters are checked before each progress setter, so a repeated call with the same values
 * leaves the view unchanged.
 */
package pl.bralelix.android.mobilekpd2.ui.keypad.macros;

import android.support.annotation.StringRes;
import android.view.View;

class MacrosViewUtils implements IMacrosViewUtils {
    private final IMacrosLayout layout;

    MacrosViewUtils(IMacrosLayout layout) {
        this.layout = layout;
    }

    @Override
    public void showInfo(@StringRes int infoId) {
        setMacroButtonsNotClickable();
        clearMacroButtonTexts();
        layout.getImportingProgress().setVisibility(View.GONE);
        layout.getImportingText().setText(infoId);
        // Removes any click handler an earlier state put on the text, so the message cannot
        // trigger it.
        layout.getImportingText().setOnClickListener(null);
        layout.getImportingText().setVisibility(View.VISIBLE);
        layout.getImportingLayout().setVisibility(View.VISIBLE);
    }

    @Override
    public void clearMacroButtonTexts() {
        layout.getGroup1().setText(null);
        layout.getGroup2().setText(null);
        layout.getGroup3().setText(null);
        layout.getGroup4().setText(null);
    }

    @Override
    public void setMacroButtonsNotClickable() {
        layout.getGroup1().setClickable(false);
        layout.getGroup2().setClickable(false);
        layout.getGroup3().setClickable(false);
        layout.getGroup4().setClickable(false);
    }

    @Override
    public void waitFor(@StringRes int text) {
        showWaiting(text);
        // A determinate bar left by the progress variant is turned back into an indeterminate one
        // here.
        if (!layout.getImportingProgress().isIndeterminate()) {
            layout.getImportingProgress().setIndeterminate(true);
        }
    }

    private void showWaiting(@StringRes int text) {
        setMacroButtonsNotClickable();
        clearMacroButtonTexts();
        layout.getImportingText().setText(text);
        layout.getImportingText().setOnClickListener(null);
        layout.getImportingText().setVisibility(View.VISIBLE);
        layout.getImportingProgress().setVisibility(View.VISIBLE);
        layout.getImportingLayout().setVisibility(View.VISIBLE);
    }

    @Override
    public void waitFor(@StringRes int text, int progress) {
        // The shared wait setup makes the progress view visible; below it is switched to a determinate
        // bar.
        showWaiting(text);
        if (layout.getImportingProgress().getMaxProgress() != 100f) {
            // With a maximum of 100 the value acts as a percentage: progress 40 fills 40 of 100.
            layout.getImportingProgress().setMaxProgress(100f);
        }
        if (layout.getImportingProgress().isIndeterminate()) {
            layout.getImportingProgress().setIndeterminate(false);
        }
        if (layout.getImportingProgress().getProgress() != progress) {
            layout.getImportingProgress().setProgress(progress);
        }
    }
}
