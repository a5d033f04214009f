package pl.bralelix.android.mobilekpd2.ui;

import pl.bralelix.android.mobilekpd2.IActionBarManager;

/**
 * Implemented by screens that expose an action bar manager to their content.
 */
public interface ManagingActionBar {
    /**
     * Get the reference to the action bar manager used to update contents of the action bar.
     * @return manager instance
     */
    IActionBarManager getActionBarManager();
}
