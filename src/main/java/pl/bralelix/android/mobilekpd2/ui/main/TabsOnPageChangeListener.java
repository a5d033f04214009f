/*
 * Keeps the requested app view in step with the tab pager. When a page is selected, the adapter
 * maps its position to an app view, the screen name is sent to analytics if needed, and the view
 * is then requested on the UI thread. Scroll callbacks do nothing.
 */
package pl.bralelix.android.mobilekpd2.ui.main;

import android.support.v4.view.ViewPager;

import pl.bralelix.android.mobilekpd2.application.AnalyticsTracker;
import pl.bralelix.android.mobilekpd2.application.AppView;
import pl.bralelix.android.mobilekpd2.application.IViewsManager;
import pl.bralelix.android.mobilekpd2.utils.AnalyticsUtils;
import pl.bralelix.android.mobilekpd2.utils.Utils;

class TabsOnPageChangeListener implements ViewPager.OnPageChangeListener {
    private final TabsPagerAdapter adapter;
    private AnalyticsTracker analyticsTracker;
    private IViewsManager viewsManager;

    TabsOnPageChangeListener(TabsPagerAdapter pagerAdapter, AnalyticsTracker analyticsTracker, IViewsManager viewsManager) {
        this.adapter = pagerAdapter;
        this.analyticsTracker = analyticsTracker;
        this.viewsManager = viewsManager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        final AppView selectedView = adapter.getView(position);
        AnalyticsUtils.sendScreenNameIfNeeded(analyticsTracker, selectedView.getFragmentClass());
        // The request runs through Utils.runOnUiThread rather than directly in this callback.
        Utils.runOnUiThread(() -> viewsManager.requestView(selectedView));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
