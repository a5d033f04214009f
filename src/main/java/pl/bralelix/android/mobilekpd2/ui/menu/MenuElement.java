package pl.bralelix.android.mobilekpd2.ui.menu;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import pl.bralelix.android.mobilekpd2.application.AppView;

/**
 * Represents section specific MenuItem.
 */
public class MenuElement implements Comparable<MenuElement> {

    private final AppView appView;
    /**
     * Boxed and unboxed in compareTo, so it must not be set to null. MAX_VALUE makes unordered
     * elements sort last.
     */
    private Integer orderNumber;

    MenuElement(@NonNull AppView appView) {
        this.appView = appView;
        orderNumber = Integer.MAX_VALUE;
    }

    @NonNull
    public AppView getAppView() {
        return appView;
    }

    @DrawableRes
    public int getImageId() {
        return appView.getMenuDrawable();
    }

    @StringRes
    public int getLabel() {
        return appView.getLabel();
    }

    public Integer getOrderNumber() {
        return orderNumber;
    }

    /**
     * Set item order.
     *
     * @param number Order number. Lower number has higher priority comparator-wise.
     */
    public void setOrderNumber(Integer number) {
        orderNumber = number;
    }

    @Override
    public int compareTo(@NonNull MenuElement m) {
        // Ascending, so a lower order number comes first in the menu.
        int byOrder = orderNumber.compareTo(m.getOrderNumber());
        if (byOrder != 0)
            return byOrder;

        // Compare by app view to keep the same order as initially.
        return appView.compareTo(m.appView);
    }

}
