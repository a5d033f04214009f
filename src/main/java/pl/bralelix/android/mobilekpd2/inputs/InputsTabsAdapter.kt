/*
 * Feeds a fixed list of input tabs to a ViewPager2 and keeps one search filter in step across its
 * pages. createFragment builds each page from its AppView's fragment class and seeds it with the
 * stored filter. setFilterString stores a new filter and forwards it to every reachable page that
 * implements Filterable.
 */
package pl.bralelix.android.mobilekpd2.inputs

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import java.lang.ref.WeakReference
import pl.bralelix.android.mobilekpd2.Filterable
import pl.bralelix.android.mobilekpd2.MultipleAppViewAdapter
import pl.bralelix.android.mobilekpd2.application.AppView

class InputsTabsAdapter(inputsTabsFragment: InputsTabsFragment) :
    FragmentStateAdapter(inputsTabsFragment), MultipleAppViewAdapter {

    private val tabs = arrayListOf(
        AppView.PARTITIONS, AppView.ZONES, AppView.ZONES_TEMPERATURES, AppView.ZONES_NOK
    )
    /**
     * Weak references keyed by position, so this map never keeps a destroyed page alive; entries
     * whose page has been collected are skipped when filtering.
     */
    private val fragments = HashMap<Int, WeakReference<Fragment>>()
    private val fragmentManager = inputsTabsFragment.childFragmentManager
    private var filterString = ""

    override fun getItemCount() = tabs.size

    override fun createFragment(position: Int): Fragment {
        try {
            val fragment = tabs[position].fragmentClass.newInstance() as Fragment
            fragments[position] = WeakReference(fragment)
            if (fragment is Filterable) {
                fragment.setFilterString(filterString)
            }
            return fragment
        } catch (e: IllegalAccessException) {
            throw RuntimeException(e)
        } catch (e: InstantiationException) {
            throw RuntimeException(e)
        }
    }

    override fun indexOf(appView: AppView) = tabs.indexOf(appView)

    override fun getView(index: Int) = tabs[index]

    fun setFilterString(filterString: String) {
        this.filterString = filterString
        // Pages created here and pages held by the child fragment manager can be the same objects,
        // so distinct stops a page from getting the string twice.
        val targets = (fragments.values.map { it.get() }.filterNotNull() + fragmentManager.fragments).distinct()
        for (fragment in targets.filterIsInstance<Filterable>()) {
            fragment.setFilterString(filterString)
        }
    }
}
