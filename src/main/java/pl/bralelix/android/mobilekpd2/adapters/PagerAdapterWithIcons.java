/*
 * Supplies a boxed Integer icon id for the pager page at a given index.
 */
package pl.bralelix.android.mobilekpd2.adapters;

public interface PagerAdapterWithIcons {
    Integer getPageIconId(int index);
}
