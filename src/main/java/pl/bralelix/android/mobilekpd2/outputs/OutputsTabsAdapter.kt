/*
 * Feeds a ViewPager2 with five output tabs in a fixed order, building each tab's fragment by
 * reflection from its AppView's fragment class. Created fragments are held by weak reference,
 * keyed by position, so the pager can still release them. The adapter remembers the last filter
 * string, applies it to each newly created Filterable fragment, and pushes it to all live ones
 * when it changes.
 */
package pl.bralelix.android.mobilekpd2.outputs

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap

import pl.bralelix.android.mobilekpd2.Filterable
import pl.bralelix.android.mobilekpd2.application.AppView

class OutputsTabsAdapter(private val outputsTabsFragment: OutputsTabsFragment) :
    FragmentStateAdapter(outputsTabsFragment) {
    private val tabs: ArrayList<AppView> = ArrayList<AppView>()
    /**
     * Weak references stop this map from holding on to fragments the pager has discarded.
     */
    private val fragments: HashMap<Int, WeakReference<Fragment>> = HashMap()
    private var filterString: String = ""

    init {
        tabs.add(AppView.OUTPUTS_CONTROLLABLE)
        tabs.add(AppView.OUTPUTS_ROLLERS)
        tabs.add(AppView.OUTPUTS_THERMOSTATS)
        tabs.add(AppView.OUTPUTS_NONCONTROLLABLE)
        tabs.add(AppView.OUTPUTS_ALL)
    }

    override fun getItemCount(): Int {
        return tabs.size
    }

    override fun createFragment(position: Int): Fragment {
        try {
            // Requires a public no-argument constructor; reflection failures are rethrown as
            // RuntimeException.
            val fragment = tabs.get(position).fragmentClass.newInstance() as Fragment
            fragments.put(position, WeakReference<Fragment>(fragment))
            if (fragment is Filterable) {
                (fragment as Filterable).setFilterString(filterString)
            }
            return fragment
        } catch (e: IllegalAccessException) {
            throw RuntimeException(e)
        } catch (e: InstantiationException) {
            throw RuntimeException(e)
        }
    }

    fun getView(position: Int): AppView {
        return tabs.get(position)
    }

    fun setFilterString(filterString: String) {
        this.filterString = filterString
        // Live fragments are collected first, skipping references that have already been cleared.
        val fragments = ArrayList<Fragment>()
        for (fragmentWeakReference in this.fragments.values) {
            val fragment = fragmentWeakReference.get()
            if (fragment != null) {
                fragments.add(fragment)
            }
        }
        // Fragments restored from saved state are not in the map, so take them from the manager.
        if (outputsTabsFragment.isAdded) {
            for (fragment in outputsTabsFragment.childFragmentManager.fragments) {
                // Fragments already collected are skipped, so none is filtered twice.
                if (!fragments.contains(fragment)) {
                    fragments.add(fragment)
                }
            }
        }

        // Fragments that are not Filterable are left alone.
        for (filterable in fragments.filterIsInstance<Filterable>()) {
            filterable.setFilterString(filterString)
        }
    }
}
