/*
 * Interface for switching the action bar's menu size and toolbar mode.
 */
package pl.bralelix.android.mobilekpd2

import pl.bralelix.android.mobilekpd2.ui.main.ActionBarManager

interface IActionBarManager {
    fun setMenuIsBig(isMenuBig: Boolean)

    var toolBarMode: ActionBarManager.ToolBarMode
}
