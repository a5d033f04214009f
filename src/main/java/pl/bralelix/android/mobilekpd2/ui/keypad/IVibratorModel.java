/*
 * Declares two vibration feedback calls, one for acceptance, one for denial.
 */
package pl.bralelix.android.mobilekpd2.ui.keypad;

public interface IVibratorModel {
    void vibrateAccept();
    void vibrateDenial();
}
