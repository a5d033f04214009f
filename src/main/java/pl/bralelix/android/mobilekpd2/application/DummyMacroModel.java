/*
 * Empty macro model. It reports no present or valid data, returns a zero-length NativeMacros
 * array, and ignores listeners, password changes, file imports and forgetData.
 */
package pl.bralelix.android.mobilekpd2.application;

import java.io.IOException;

import pl.bralelix.android.mobilekpd2.ui.keypad.macros.IMacrosModel;
import pl.bralelix.integra.model.NativeMacro;
import pl.bralelix.integra.model.NativeMacros;

public class DummyMacroModel implements IMacrosModel {
    @Override
    public boolean arePresentData() {
        return false;
    }

    @Override
    public boolean areDataValid() {
        return false;
    }

    @Override
    public NativeMacros[] getMacros() {
        return new NativeMacros[0];
    }

    @Override
    public boolean isOneAutoRunnableInGroup(int index) {
        return false;
    }

    /**
     * Declares IOException but never throws it, since nothing is stored.
     */
    @Override
    public void passwordChanged(NativeMacro macro) throws IOException {

    }

    @Override
    public void passwordChanged(String oldPassword) throws IOException {

    }

    @Override
    public void addChangeListener(Runnable listener) {

    }

    @Override
    public void removeChangeListener(Runnable listener) {

    }

    @Override
    public void forgetData() {

    }

    @Override
    public boolean needDownloadMacros() {
        return false;
    }

    @Override
    public void importFromFile(String path, String password) {

    }

    /**
     * Returns false even though getMacros has no elements, and needDownloadMacros is also false.
     * Callers that use either check will neither treat the model as empty nor start a download.
     */
    @Override
    public boolean areEmpty() {
        return false;
    }
}
