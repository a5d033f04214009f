/*
 * A menu element whose label and icon are not fixed but chosen from a caller-supplied map of
 * states. Each entry pairs a label string with a drawable resource. The element keeps that map and
 * returns the same map from its getter.
 */
package pl.bralelix.android.mobilekpd2.pro.ui.menu;

import android.support.annotation.DrawableRes;

import java.util.HashMap;

import pl.bralelix.android.mobilekpd2.application.AppView;
import pl.bralelix.android.mobilekpd2.ui.menu.MenuElement;

public class TwoStatesMenuElement extends MenuElement {
	/**
	 * In the menu setup the keys are AuthState ordinals, one entry for not authorized and one for
	 * authorized.
	 */
	private final HashMap<Integer, MenuItemState> menuItemStates;

	TwoStatesMenuElement(Enum index, AppView view, char availability, HashMap<Integer, MenuItemState> menuItemStates) {
		super(index, view, availability);
		this.menuItemStates = menuItemStates;
	}
	public HashMap<Integer, MenuItemState> getMenuItemStates() {
		return menuItemStates;
	}
	/**
     * Label and icon shown for one state of the menu element.
     */
    public static class MenuItemState {
        private final String label;
        @DrawableRes
        private final int iconRes;

		MenuItemState(String label, @DrawableRes int iconRes) {
			this.label = label;
			this.iconRes = iconRes;
		}
		public String getLabel() {
			return label;
		}
		@DrawableRes
		public int getImageId() {
			return iconRes;
		}

	}
}
