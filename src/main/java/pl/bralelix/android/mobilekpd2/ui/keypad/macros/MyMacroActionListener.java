/*
 * Tracks one macro run and tells the macros model when the run left the macro with a different
 * password from the one it had when this listener was built. Only stopped and finished act, and
 * the other events are ignored.
 */
package pl.bralelix.android.mobilekpd2.ui.keypad.macros;

import android.support.annotation.NonNull;
import android.util.Log;

import java.io.IOException;

import pl.bralelix.android.mobilekpd2.utils.Utils;
import pl.bralelix.integra.events.MacroActionListener;
import pl.bralelix.integra.model.CommandModel;
import pl.bralelix.integra.model.MacroModel;
import pl.bralelix.integra.model.NativeMacro;

class MyMacroActionListener implements MacroActionListener {
    private final static String TAG = MyMacroActionListener.class.getSimpleName();
    private final NativeMacro macro;
    private final String oldPassword;
    private IMacrosView view;
    private IMacrosModel macros;

    MyMacroActionListener(@NonNull NativeMacro macro, IMacrosView view, IMacrosModel macros) {
        this.macro = macro;
        // Captured at construction so finished can detect a password change made during the run.
        this.oldPassword = macro.getPassword();
        this.view = view;
        this.macros = macros;
    }

    @Override
    public void created() {

    }

    @Override
    public void confirm(CommandModel command, boolean confirm) {
    }

    @Override
    public void progress(MacroModel<?> macroModel, CommandModel command, int progress) {
    }

    @Override
    public void message(String message) {
    }

    @Override
    public void stopped(String message) {
        // Shows the message and then runs the password check on the UI thread.
        Utils.runOnUiThread(() -> {
            view.showSomeMessage(message);
            finished();
        });
    }

    @Override
    public void finished() {
        try {
            if (!macro.getPassword().equals(oldPassword)) {
                macros.passwordChanged(macro);
            }
        } catch (IOException e) {
            // A failure to save the new password is logged and not rethrown, so the caller sees a
            // normal finish.
            Log.e(TAG, e.getMessage(), e);
        }
    }
}
