package pl.bralelix.android.mobilekpd2.ui.menu;

import java.util.List;

/**
 * Provides callback allowing notifying about menu items reordering.
 */
public interface MenuItemsReorderedCallback {
    /**
     * Receives the menu items in their new order after a reorder.
     */
    void onMenuItemsReordered(List<MenuElement> orderedMenuItems);
}
