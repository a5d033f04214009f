package pl.bralelix.android.mobilekpd2.pro.ui.menu;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.application.AppView;
import pl.bralelix.android.mobilekpd2.ui.main.AuthState;
import pl.bralelix.android.mobilekpd2.ui.menu.MenuContentBase;
import pl.bralelix.android.mobilekpd2.ui.menu.SimpleMenuElement;

public class MenuContent extends MenuContentBase {

	private static MenuContent instance;

	protected MenuContent(Context c) {
		super(c);
	}
	public static MenuContent getDefault() {
		return instance;
	}
	public static MenuContent createDefault(Context context) {
		if (instance == null) {
			instance = new MenuContent(context);
		}
		return instance;
	}
	@Override
	protected void init2(Context c) {
		if (ITEM_MAP2 == null) {
			ITEM_MAP2 = new LinkedHashMap<>();
			// last argument: availability flags of the menu item
			addItem(new SimpleMenuElement(Index2.KEYPAD,
					c.getString(R.string.HamburgerMenu_Manipulator),
					R.drawable.menu_keypad,
					AppView.KEYPAD,
					'\u000e'));

			addItem(new SimpleMenuElement(Index2.PARTITIONS,
					c.getString(R.string.HamburgerMenu_Strefy),
					R.drawable.menu_partitions,
					AppView.PARTITIONS,
					'\u0016'));

			addItem(new SimpleMenuElement(Index2.ZONES,
					c.getString(R.string.HamburgerMenu_Wejscia),
					R.drawable.menu_zones,
					AppView.ZONES,
					'\u0016'));

			addItem(new SimpleMenuElement(Index2.OUTPUTS,
					c.getString(R.string.HamburgerMenu_Wyjscia),
					R.drawable.menu_outputs,
					AppView.OUTPUTS,
					'\u0016'));

			addItem(new SimpleMenuElement(Index2.TROUBLES, c.getString(R.string
					.HamburgerMenu_Awarie), R.drawable.menu_troubles,
					AppView.TROUBLES, '\u0016'));

			addItem(new SimpleMenuElement(Index2.EVENTS, c.getString(R.string
					.HamburgerMenu_Zdarzenia), R.drawable.menu_events,
					AppView.EVENTS, '\u0016'));

			HashMap<Integer, TwoStatesMenuElement.MenuItemState> authMenuItemStates = new HashMap<>();
			authMenuItemStates.put(AuthState.NOT_AUTHORIZED.ordinal(), new
					TwoStatesMenuElement.MenuItemState(c.getString(R.string
					.HamburgerMenu_Autoryzacja), R.drawable.menu_logon));
			authMenuItemStates.put(AuthState.AUTHORIZED.ordinal(), new
					TwoStatesMenuElement.MenuItemState(c.getString(R.string
					.HamburgerMenu_Powiadomienia), R.drawable.menu_notifications));

			addItem(new TwoStatesMenuElement(Index2.AUTH, AppView
					.AUTHORIZATION, '\u000e', authMenuItemStates));
			addItem(new SimpleMenuElement(Index2.DISCONNECT, c.getString(R
					.string.HamburgerMenu_Rozlacz), R.drawable.menu_exit, null,
					'\u000e'));
		}
	}
}
