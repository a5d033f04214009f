/*
 * Package-private helpers for showing wait or info text by string resource and resetting macro
 * buttons.
 */
package pl.bralelix.android.mobilekpd2.ui.keypad.macros;

import android.support.annotation.StringRes;

interface IMacrosViewUtils {

	void waitFor(@StringRes int stringId);

	void waitFor(@StringRes int stringId, int progress);

	void showInfo(@StringRes int stringId);

	void clearMacroButtonTexts();

	void setMacroButtonsNotClickable();
}
