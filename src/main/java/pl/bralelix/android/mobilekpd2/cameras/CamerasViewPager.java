package pl.bralelix.android.mobilekpd2.cameras;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of camera grid pages. Multi-touch gestures on the players can reach the pager with a
 * pointer index it no longer tracks; such events are dropped instead of crashing the screen.
 */
public class CamerasViewPager extends ViewPager {

    /**
     * Page change callbacks of this pager.
     */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public CamerasViewPager(Context context) {
        super(context);
    }

    public CamerasViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
