package pl.bralelix.android.mobilekpd2.ui.main

import androidx.fragment.app.Fragment

/**
 * Contract for showing a fragment; implementations define what research changes.
 */
interface AppFragmentManager {
    /**
     * Displays new fragment.
     *
     * @param fragment fragment to be displayed
     */
    fun displayFragment(fragment: Fragment, research: Boolean)
}
