/*
 * Declares items that can report and change a selected flag.
 */
package pl.bralelix.android.mobilekpd2;

public interface SelectableItem {
    void setSelected(boolean selected);
    boolean isSelected();
}
