package pl.bralelix.onvifcamera.widget;

import android.content.Context;

/**
 * Line between list rows, in the given orientation (0 horizontal, 1 vertical), drawn with the
 * theme's list divider.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
