/*
 * Gives MacrosLayout the string resource ids for its macro panel states, as the IntGsm counterpart
 * of EthmMacrosTextPresenter. The empty, terminal-mode, downloading and unsupported ids are the
 * same as there; the invalid-macros and waiting ids differ.
 */
package pl.bralelix.android.mobilekpd2.ui.keypad.macros;

import androidx.annotation.StringRes;

import pl.bralelix.android.mobilekpd2.R;

public class IntGsmMacrosTextPresenter implements MacrosTextPresenter {
    @Override
    public @StringRes int showEmptyMacrosInfo() {
        return R.string.Manipulator_PusteMakra;
    }

    @Override
    public @StringRes int showInvalidMacrosInfo() {
        return R.string.Manipulator_NiepoprawneMakraZIntGsm;
    }

    @Override
    public @StringRes int showTerminalModeIssue() {
        return R.string.Makra_FunkcjaNiedostepnaDoCzasuWyjsciaZMenu;
    }

    @Override
    public @StringRes int getWaitingMessage() {
        return R.string.Manipulator_PobieranieWersjiIntGsm;
    }

    @Override
    public @StringRes int getDownloadingMessage() {
        return R.string.Manipulator_ImportowanieMakr;
    }

    @Override
    public @StringRes int getUnsupportedMessage() {
        return R.string.Manipulator_NieaktualnyETHM;
    }
}
