/*
 * Gives macro views their context, four macro group buttons, and the importing panel's progress
 * view, text and container. EthmMacrosView binds groups 1 to 4 to array indices 0 to 3.
 */
package pl.bralelix.android.mobilekpd2.ui.keypad.macros;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import pl.bralelix.android.mobilekpd2.views.MacroButton;

public interface IMacrosLayout {
    Context getContext();

    MacroButton getGroup1();

    MacroButton getGroup2();

    MacroButton getGroup3();

    MacroButton getGroup4();

    CircularProgressView getImportingProgress();

    TextView getImportingText();

    LinearLayout getImportingLayout();
}
