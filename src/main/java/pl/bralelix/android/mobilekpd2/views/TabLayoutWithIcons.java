/*
 * A TabLayout that adds icons to its tabs when the pager's adapter is a PagerAdapterWithIcons.
 * With any other adapter it behaves exactly like TabLayout.
 */
package pl.bralelix.android.mobilekpd2.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java8.util.Optional;

import pl.bralelix.android.mobilekpd2.adapters.PagerAdapterWithIcons;

public class TabLayoutWithIcons extends TabLayout {
    public TabLayoutWithIcons(Context context) {
        super(context);
    }

    public TabLayoutWithIcons(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayoutWithIcons(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        // The superclass creates the tabs from the adapter first, so the icons can only be applied
        // after this call.
        super.setupWithViewPager(viewPager);
        if (viewPager != null) {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter instanceof PagerAdapterWithIcons) {
                // The loop is bounded by both counts, so a mismatch between tabs and pages never
                // asks getTabAt for a missing index. For example, with 4 tabs and 3 pages, only
                // tabs 0 to 2 get icons.
                for (int i = 0; i < getTabCount() && i < adapter.getCount(); i++) {
                    // A null icon id is skipped, which leaves that tab without an icon instead of
                    // failing on unboxing.
                    Optional.ofNullable(((PagerAdapterWithIcons) adapter).getPageIconId(i))
                            .ifPresent(getTabAt(i)::setIcon);
                }
            }
        }
    }
}
