/*
 * Wraps the system Vibrator service with two fixed feedback patterns.
 */
package pl.bralelix.android.mobilekpd2.ui.keypad.macros;

import android.content.Context;
import android.os.Vibrator;

public class DefaultVibrator {
    private final Vibrator systemVibrator;

    public DefaultVibrator(Context context) {
        systemVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void vibrateDenial() {
        // The pattern starts with an off delay: wait 200 ms, buzz 200, pause 200, buzz 200; repeat
        // index -1 plays it once.
        long[] pattern = {200, 200, 200, 200};

        systemVibrator.vibrate(pattern, -1);
    }

    public void vibrateAccept() {
        systemVibrator.vibrate(50);
    }
}
