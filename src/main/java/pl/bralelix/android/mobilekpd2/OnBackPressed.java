/*
 * Single back-press callback that returns a boolean to its caller.
 */
package pl.bralelix.android.mobilekpd2;

public interface OnBackPressed {
    boolean onBackPressed();
}
