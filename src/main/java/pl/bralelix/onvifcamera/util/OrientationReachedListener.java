/*
 * Runs a callback once the device is physically turned to a requested portrait or landscape
 * position. setTargetOrientation stores the target and starts sensor updates. onOrientationChanged
 * shifts raw degrees so that 0 is the natural portrait position. It then sorts the angle into a
 * portrait band or a landscape band. On a match it stops listening before it runs the callback, so
 * a new setTargetOrientation call is needed to wait again.
 */
package pl.bralelix.onvifcamera.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

public class OrientationReachedListener extends OrientationEventListener {

    /**
     * Half-width in degrees of each band; with 30, landscape covers 60–119 and 240–299.
     */
    private static final int THRESHOLD = 30;

    private static final int ROTATION_NORTH = 0;
    private static final int ROTATION_EAST = 90;
    private static final int ROTATION_WEST = 270;

    private final Runnable callback;
    private int orientationToReach = -1;
    private Context context;

    public OrientationReachedListener(Context context, Runnable callback) {
        super(context, SensorManager.SENSOR_DELAY_NORMAL);
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if(orientation == ORIENTATION_UNKNOWN) return;
        // Normalize so that 0 means the device's natural portrait position
        if(getDeviceDefaultOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            // Example: a device whose natural position is landscape reports 100, which becomes 10
            // and counts as portrait.
            orientation -= ROTATION_EAST;
            // Wraps negatives back into 0–359; 30 becomes -60, then 300.
            if(orientation < 0) orientation += 360;
        }

        // Angles near 180, upside down, fall into no band, so ori stays -1 and cannot match either
        // valid target.
        int ori = -1;
        // The portrait band wraps around zero: 330–359 and 0–29.
        if(orientation >= 360 - THRESHOLD || orientation < ROTATION_NORTH + THRESHOLD) {
            ori = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        } else if((orientation >= ROTATION_EAST - THRESHOLD && orientation < ROTATION_EAST + THRESHOLD)
                || (orientation >= ROTATION_WEST - THRESHOLD && orientation < ROTATION_WEST + THRESHOLD)) {
            ori = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        }

        if(ori == orientationToReach) {
            disable();
            callback.run();
        }
    }

    /**
     * Only the two sensor constants are accepted; any other value throws before the listener is
     * enabled.
     */
    public void setTargetOrientation(int ori) {
        if(ori != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                && ori != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
            throw new IllegalArgumentException("Invalid desired orientation.");

        this.orientationToReach = ori;
        enable();
    }

    /**
     * Finds the natural orientation by comparing current rotation with the current configuration.
     * An unrotated screen (0 or 180) showing landscape, or a quarter-turned screen (90 or 270)
     * showing portrait, means the natural orientation is landscape.
     */
    private int getDeviceDefaultOrientation() {
        WindowManager windowManager  =  (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Configuration config = context.getResources().getConfiguration();
        int rotation = windowManager.getDefaultDisplay().getRotation();

        return ( ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) &&
                config.orientation == Configuration.ORIENTATION_LANDSCAPE) ||
                ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) &&
                        config.orientation == Configuration.ORIENTATION_PORTRAIT))
                ? Configuration.ORIENTATION_LANDSCAPE
                : Configuration.ORIENTATION_PORTRAIT;
    }
}
