/*
 * Drives the system vibrator service, giving a single short pulse for acceptance and a patterned
 * buzz for denial.
 */
package pl.bralelix.android.mobilekpd2.ui.keypad;

import android.content.Context;
import android.os.Vibrator;

public class VibratorModel implements IVibratorModel {

    private final Vibrator systemVibrator;

    public VibratorModel(Context context) {
        systemVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void vibrateDenial() {
        // sequence for denial event
        systemVibrator.vibrate(new long[]{200, 200, 200, 200}, -1);
    }

    @Override
    public void vibrateAccept() {
        systemVibrator.vibrate(50);
    }

}
