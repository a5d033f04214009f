package pl.bralelix.android.mobilekpd2.ui.keypad.macros;

import androidx.annotation.StringRes;

/**
 * The texts the macros layout shows, as string resource ids, for one kind of module.
 */
public interface MacrosTextPresenter {
    @StringRes int showEmptyMacrosInfo();

    @StringRes int showInvalidMacrosInfo();

    @StringRes int showTerminalModeIssue();

    @StringRes int getWaitingMessage();

    @StringRes int getDownloadingMessage();

    @StringRes int getUnsupportedMessage();
}
