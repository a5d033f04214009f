/*
 * Lists the states a macros view must render: macro groups, nothing, version and download
 * progress, info notices and toasts. setPresenter wires group clicks back to MacrosPresenter.
 */
package pl.bralelix.android.mobilekpd2.ui.keypad.macros;

import pl.bralelix.integra.model.NativeMacros;

public interface IMacrosView {

    void setPresenter(final MacrosPresenter presenter);

    void showMacros(NativeMacros[] macros);

    void showNothing();

    void showDownloadingModuleVersionInfo();

    void showMacrosDownloading(int progress);

    void showMacrosDownloading();

    void showTerminalModeIssue();

    void showEmptyMacrosInfo();

    void showMacrosUnsupportedInfo();

    void showSomeMessage(final String message);

    void showInvalidMacrosInfo();

}
