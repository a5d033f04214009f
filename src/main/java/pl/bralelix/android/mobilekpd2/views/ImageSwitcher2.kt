/*
 * An ImageSwitcher that never consumes touch events.
 */
package pl.bralelix.android.mobilekpd2.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageSwitcher

class ImageSwitcher2 : ImageSwitcher {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Returning false lets touches pass on to the parent instead of being handled here.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return false;
    }
}
