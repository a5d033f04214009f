/*
 * The ETHM variant of MacrosTextPresenter: it gives MacrosLayout the string resource id for each
 * state of the macro panel. The show methods only return an id and display nothing themselves;
 * MacrosLayout puts the text on screen.
 */
package pl.bralelix.android.mobilekpd2.ui.keypad.macros;

import androidx.annotation.StringRes;

import pl.bralelix.android.mobilekpd2.R;

public class EthmMacrosTextPresenter implements MacrosTextPresenter {
    @Override
    public @StringRes int showEmptyMacrosInfo() {
        return R.string.Manipulator_PusteMakra;
    }

    @Override
    public @StringRes int showInvalidMacrosInfo() {
        return R.string.Manipulator_NiepoprawneMakraZEthm;
    }

    @Override
    public @StringRes int showTerminalModeIssue() {
        return R.string.Makra_FunkcjaNiedostepnaDoCzasuWyjsciaZMenu;
    }

    /**
     * Shown with an indeterminate spinner by MacrosLayout.showDownloadingModuleVersionInfo.
     */
    @Override
    public @StringRes int getWaitingMessage() {
        return R.string.Manipulator_PobieranieWersjiETHM;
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
