/*
 * Mutable holder for the selected macro group index, which starts at zero.
 */
package pl.bralelix.android.mobilekpd2.ui.keypad.macros;

public class SelectedMacroGroup {
    private int index;

    public void set(int index) {
        this.index = index;
    }

    public int get() {
        return index;
    }
}
