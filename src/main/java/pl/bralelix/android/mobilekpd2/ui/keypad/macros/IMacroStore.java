/*
 * Supplies a module's macro source, file name, language and local id.
 */
package pl.bralelix.android.mobilekpd2.ui.keypad.macros;

public interface IMacroStore {
    int getMacroSource();

    String getMacroFileName();

    int getLang();

    int getLocalId();
}
