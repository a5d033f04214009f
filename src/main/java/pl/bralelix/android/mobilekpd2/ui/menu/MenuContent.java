package pl.bralelix.android.mobilekpd2.ui.menu;

import androidx.annotation.NonNull;

import com.google.common.base.Enums;
import com.google.gson.Gson;

import java.util.Optional;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.bralelix.android.mobilekpd2.application.AppView;

/**
 * Class meant for management of menu items and their order.
 */
public class MenuContent implements MenuItemsReorderedCallback {

    private static final String TAG = MenuContent.class.getSimpleName();
    private static volatile MenuContent instance;

    /**
     * Holds each AppView exactly once. The list order is the menu order shown to the user.
     */
    private final ArrayList<MenuElement> MENU_ITEMS = new ArrayList<>();

    /**
     * Default order. Every element starts at Integer.MAX_VALUE, so until an order is loaded,
     * sorting falls back to AppView ordinal.
     */
    private MenuContent() {
        MENU_ITEMS.add(new MenuElement(AppView.MACROS));
        MENU_ITEMS.add(new MenuElement(AppView.KEYPAD));

        MENU_ITEMS.add(new MenuElement(AppView.INPUTS));
        MENU_ITEMS.add(new MenuElement(AppView.OUTPUTS));
        MENU_ITEMS.add(new MenuElement(AppView.CAMERAS));

        MENU_ITEMS.add(new MenuElement(AppView.TROUBLES));
        MENU_ITEMS.add(new MenuElement(AppView.EVENTS));
        MENU_ITEMS.add(new MenuElement(AppView.TIMERS));

        MENU_ITEMS.add(new MenuElement(AppView.USERS));
        MENU_ITEMS.add(new MenuElement(AppView.NOTIFICATIONS));

        MENU_ITEMS.add(new MenuElement(AppView.INFO));
    }

    /**
     * Get singleton instance of this class.
     */
    public static MenuContent get() {
        // Created on the first call and reused afterwards.
        if (instance == null) {
            instance = new MenuContent();
        }
        return instance;
    }

    /**
     * @return list containing all app views in user-sorted order.
     */
    public List<AppView> getOrderedAppViews() {
        // Returns a new list each call, so changing it does not affect the menu.
        final List<AppView> items = new ArrayList<>();
        for (MenuElement menuItem : MENU_ITEMS) {
            items.add(menuItem.getAppView());
        }
        return items;
    }

    /**
     * @return unmodifiable list containing all menu elements in user-sorted order.
     */
    public List<MenuElement> getOrderedMenuElements() {
        // Read-only view backed by the list, so later sorts show through it.
        return Collections.unmodifiableList(MENU_ITEMS);
    }

    /**
     * Generates JSON String with saved menu order.
     *
     * @return Menu order as JSON String
     */
    public String getMenuOrderJSON() {
        // Keys are AppView names and values are order numbers as strings, e.g. {"KEYPAD":"1"}. An
        // element never given an order is written as "2147483647".
        HashMap<String, String> items = new HashMap<>();
        for (MenuElement element : MENU_ITEMS) {
            items.put(element.getAppView().name(), Integer.toString(element.getOrderNumber()));
        }
        return new Gson().toJson(items, items.getClass());
    }

    /**
     * Set menu order from a String in format as returned by {@link #getMenuOrderJSON()} method.
     *
     * @param jsonMenuOrder JSON in form as returned by {@link #getMenuOrderJSON()}.
     */
    public void setMenuOrderFromJSON(@NonNull String jsonMenuOrder) {
        // Seeds every view with its current index (0, 1, 2...), so views missing from the JSON
        // keep their relative place.
        HashMap<AppView, Integer> assignedOrders = new HashMap<>();
        int order = 0;
        for (MenuElement el : MENU_ITEMS) {
            assignedOrders.put(el.getAppView(), order++);
        }

        HashMap<String, String> item_order_pairs = new Gson().fromJson(jsonMenuOrder, HashMap.class);
        // A null result, as Gson returns for empty input, leaves the order unchanged.
        if (item_order_pairs != null) {
            for (Map.Entry<String, String> e : item_order_pairs.entrySet()) {
                // Keys that match no AppView constant are skipped. A value that is not numeric
                // throws NumberFormatException.
                Optional.ofNullable(Enums.getIfPresent(AppView.class, e.getKey()).orNull())
                        .ifPresent(val -> assignedOrders.put(val, Integer.valueOf(e.getValue())));
            }

            for (MenuElement el : MENU_ITEMS)
                Optional.ofNullable(assignedOrders.get(el.getAppView())).ifPresent(el::setOrderNumber);

            // Equal order numbers are tie-broken by AppView ordinal in MenuElement.compareTo.
            Collections.sort(MENU_ITEMS);
        }
    }

    /**
     * Callback notifying about reordered menu items.
     */
    @Override
    public void onMenuItemsReordered(List<MenuElement> orderedMenuItems) {
        // The passed list is not read. This only re-sorts by the order numbers already stored in
        // the elements.
        Collections.sort(MENU_ITEMS);
    }

}
