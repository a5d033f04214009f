/*
 * Contract for one module's macros: presence and validity checks, access to parsed groups,
 * password-change hooks, change listeners, forgetting, download need, file import and an emptiness
 * test. MACRO_PASSWORD_LENGTH is an implicitly public static final constant.
 */
package pl.bralelix.android.mobilekpd2.ui.keypad.macros;

import java.io.IOException;

import pl.bralelix.android.mobilekpd2.ui.keypad.NoDataException;
import pl.bralelix.integra.model.NativeMacro;
import pl.bralelix.integra.model.NativeMacros;

public interface IMacrosModel {
    int MACRO_PASSWORD_LENGTH = 24;

    boolean arePresentData();

    boolean areDataValid();

    NativeMacros[] getMacros();

    boolean isOneAutoRunnableInGroup(int group);

    void passwordChanged(NativeMacro macro) throws IOException;

    void passwordChanged(String oldApplicationPassword) throws IOException;

    void addChangeListener(Runnable listener);

    void removeChangeListener(Runnable listener);

    void forgetData();

    boolean needDownloadMacros();

    void importFromFile(String path, String macrosPassword) throws IOException, NoDataException;

    boolean areEmpty();
}
