/*
 * Tap callback for a MacrosLayout group button, with its group index.
 */
package pl.bralelix.android.mobilekpd2.ui.keypad.macros;

import android.view.View;

public interface MacrosOnClickListener {
    void onMacroGroupClicked(View view, int index);
}
