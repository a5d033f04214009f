/*
 * Pinch factors multiply into one scale clamped to 1–4, and single-finger drag deltas add up in dx
 * and dy. applyScaleAndTranslation clamps the offset to the zoomed overhang and gives every child
 * the same scale and translation. The scale detector sees every event this view handles. Panning
 * counts only while zoomed in and while no pinch is under way.
 */
package pl.bralelix.android.rtsp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame whose content is zoomed by a pinch (1x to 4x) and, while zoomed, moved by dragging; the
 * content never leaves the frame's bounds.
 */
public class ZoomLayout extends FrameLayout implements ScaleGestureDetector.OnScaleGestureListener {

    private static final float MIN_ZOOM = 1.0f;
    private static final float MAX_ZOOM = 4.0f;

    private final ScaleGestureDetector scaleDetector;
    private float scale = MIN_ZOOM;
    private float dx;
    private float dy;
    private float lastX;
    private float lastY;

    public ZoomLayout(Context context) {
        this(context, null);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taps go on to the content; two fingers, or a drag while zoomed, are taken here.
        lastX = ev.getX();
        lastY = ev.getY();
        // The position is stored on each intercepted event because, once a move is taken over,
        // later events reach onTouchEvent without a down of their own; the first pan step is
        // measured from here.
        return ev.getPointerCount() > 1 || (scale > MIN_ZOOM && ev.getActionMasked() == MotionEvent.ACTION_MOVE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fed every event first, so isInProgress below reflects the current pinch state.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // No pan during a pinch or at 1x. lastX and lastY are still updated, so the next
                // pan step does not jump.
                if (!scaleDetector.isInProgress() && scale > MIN_ZOOM) {
                    dx += event.getX() - lastX;
                    dy += event.getY() - lastY;
                }
                lastX = event.getX();
                lastY = event.getY();
                applyScaleAndTranslation();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Factors multiply: at 3.5, a factor of 1.5 gives 5.25, which is clamped to 4.
        scale = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, scale * detector.getScaleFactor()));
        applyScaleAndTranslation();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    private void applyScaleAndTranslation() {
        // At scale s the content may move (s - 1) / 2 of the frame's size each way.
        float maxDx = (scale - MIN_ZOOM) * getWidth() / 2;
        float maxDy = (scale - MIN_ZOOM) * getHeight() / 2;
        // At 2x in a 400 px wide frame, maxDx is 200, so a dx of 250 is cut to 200. At 1x both
        // limits are 0 and the content returns to centre, and zooming out pulls the offset back
        // in.
        dx = Math.max(-maxDx, Math.min(maxDx, dx));
        dy = Math.max(-maxDy, Math.min(maxDy, dy));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setTranslationX(dx);
            child.setTranslationY(dy);
        }
    }
}
