/*
 * Maps a module local id to its macros model, plus clear.
 */
package pl.bralelix.android.mobilekpd2.ui.keypad.macros;

public interface IMacrosModelsSet {
    IMacrosModel get(int moduleLocalId);

    void clear();
}
