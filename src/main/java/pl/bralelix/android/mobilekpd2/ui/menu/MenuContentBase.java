/*
 * Builds and caches the hamburger menu entries in two static maps shared by every instance. Index1
 * entries (new system, system list, settings) are filled here, and Index2 entries are left to the
 * subclass's init2. The constructor runs init1 and then init2, and both only fill what is still
 * empty, so labels are resolved from the first Context passed in. getItem looks up either map by
 * enum type, and the two list getters give the menu for the disconnected and the connecting
 * states.
 */
package pl.bralelix.android.mobilekpd2.ui.menu;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.application.AppView;

public abstract class MenuContentBase {
    private static Map<Index1, MenuElement> ITEM_MAP1 = null;
    protected static Map<Index2, MenuElement> ITEM_MAP2 = null;
    private static List<MenuElement> ITEMS_WHEN_CONNECTED = null;

    public enum Index1 {
        NEW_SYSTEM, SYSTEMS, SETTINGS
    }

    public enum Index2 {
        KEYPAD, PARTITIONS, ZONES, OUTPUTS, TROUBLES, EVENTS, AUTH, DISCONNECT
    }

    /**
     * Picks the map by the enum's type, and returns null for a null id or an enum of any other
     * type. Index1 lookups need a constructed instance first, because ITEM_MAP1 stays null until
     * then.
     */
    public static MenuElement getItem(Enum id) {
        MenuElement element = null;
        if (null != id) {
            if (id instanceof Index1) {
                element = ITEM_MAP1.get(id);
            } else if (id instanceof Index2) {
                element = ITEM_MAP2.get(id);
            }
        }
        return element;
    }

    /**
     * The map for the id's type must already exist. ITEM_MAP2 is created by init2, not here.
     */
    protected static void addItem(MenuElement item) {
        if (item.getId() instanceof Index1) {
            ITEM_MAP1.put((Index1) item.getId(), item);
        } else if (item.getId() instanceof Index2) {
            ITEM_MAP2.put((Index2) item.getId(), item);
        }
    }

    protected MenuContentBase(Context context) {
        init1(context);
        init2(context);
    }

    private void init1(Context context) {
        // The null check makes filling happen once per process. Later instances reuse these
        // elements and their labels.
        if (ITEM_MAP1 == null) {
            ITEM_MAP1 = new LinkedHashMap<>();
            addItem(new SimpleMenuElement(Index1.NEW_SYSTEM, context.getString(R.string.HamburgerMenu_NowySystem),
                    R.drawable.menu_add, AppView.EDIT_SYSTEM, Availability.ALWAYS_FULL));
            addItem(new SimpleMenuElement(Index1.SYSTEMS, context.getString(R.string.HamburgerMenu_ListaCentral),
                    R.drawable.menu_systems, AppView.SYSTEMS, Availability.ALWAYS_FULL));
            addItem(new SimpleMenuElement(Index1.SETTINGS, context.getString(R.string.HamburgerMenu_Ustawienia),
                    R.drawable.menu_settings, AppView.SETTINGS, Availability.ALWAYS_FULL));
        }
    }

    abstract protected void init2(Context context);

    /**
     * Returns a new copy on each call, in insertion order: NEW_SYSTEM, SYSTEMS, SETTINGS.
     */
    public List<MenuElement> getItemsWhenConnectionStopped() {
        return new ArrayList<>(ITEM_MAP1.values());
    }

    public List<MenuElement> getItemsWhenStartedConnecting() {
        // Built once, then the same list instance is returned to every caller, so changes made by
        // one caller are seen by all.
        if (ITEMS_WHEN_CONNECTED == null) {
            ITEMS_WHEN_CONNECTED = new ArrayList<>();
            // Keeps Index2 declaration order, filtered by each element's own
            // connected-availability flag.
            for (Index2 id : Index2.values()) {
                MenuElement element = getItem(id);
                if (element.isAvailableWhenConnected()) {
                    ITEMS_WHEN_CONNECTED.add(element);
                }
            }
        }
        return ITEMS_WHEN_CONNECTED;
    }
}
