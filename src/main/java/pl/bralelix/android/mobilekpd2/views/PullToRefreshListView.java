/*
 * On touch down the list records the finger's height, but only when it is scrolled to the top. On
 * release it fires the listener if the finger travelled down more than 64 dp since then. A
 * refreshing flag stops further refreshes until onRefreshComplete clears it. Every event still
 * goes to ListView, so normal scrolling is unchanged.
 */
package pl.bralelix.android.mobilekpd2.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * List view that asks its listener for a refresh when it is pulled down from its top; the refresh
 * lasts until onRefreshComplete.
 */
public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int PULL_DP = 64;
    private OnRefreshListener onRefreshListener;
    private boolean refreshing = false;
    private float downY = -1;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    private boolean isAtTop() {
        // The first item must be visible and its top edge not above the top padding. An empty list
        // counts as being at the top.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // -1 marks a gesture that cannot refresh, because it began away from the top.
                downY = isAtTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // 64 dp converted to pixels: at density 2.0 the finger must move more than 128 px.
                float pull = PULL_DP * getResources().getDisplayMetrics().density;
                if (downY >= 0 && ev.getY() - downY > pull && !refreshing && onRefreshListener != null) {
                    refreshing = true;
                    onRefreshListener.onRefresh();
                }
                // Reset after every release, so each pull needs a fresh down at the top.
                downY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
