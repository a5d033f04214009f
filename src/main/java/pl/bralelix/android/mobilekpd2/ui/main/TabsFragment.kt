/*
 * Shows a tab bar over a pager filled by TabsPagerAdapter, plus an overlay container for views
 * that have no tab of their own. selectView maps a requested view to a tab, selects it and passes
 * the inner view to that page. When no tab holds the view, it selects the last tab and shows the
 * view's fragment in the overlay. A request that arrives before onViewCreated is kept in arguments
 * and replayed once the adapter exists. Selecting or reselecting any tab, or a back press, removes
 * the overlay, and the selecting flag keeps selections made by code from being reported back to
 * the activity.
 */
package pl.bralelix.android.mobilekpd2.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import io.noties.debug.Debug
import pl.bralelix.android.mobilekpd2.MultipleAppView
import pl.bralelix.android.mobilekpd2.MultipleAppViewFragment
import pl.bralelix.android.mobilekpd2.OnBackPressed
import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.application.AppView
import pl.bralelix.android.mobilekpd2.databinding.FragmentTabsBinding
import pl.bralelix.android.mobilekpd2.ui.menu.MenuElement
import pl.bralelix.android.mobilekpd2.ui.menu.MenuItemsReorderedCallback
import pl.bralelix.android.mobilekpd2.utils.CrashlyticsUtils

class TabsFragment : Fragment(), MultipleAppView, OnBackPressed, MenuItemsReorderedCallback {

    private var _binding: FragmentTabsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * NullPointerException.
     */
    private val binding get() = _binding!!
    private lateinit var adapter: TabsPagerAdapter
    /** True while selectView picks the tab, so the tab listener does not report the tab's view over the asked one. */
    private var selecting = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTabsBinding.inflate(inflater, container, false)
        val root = binding.root
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // selectView checks whether this property is initialized to decide whether it must defer
        // the request.
        adapter = TabsPagerAdapter(this, resources.getInteger(R.integer.visibleMenuItems))
        // Swiping is disabled, so pages change only through tab selection.
        binding.menuPager.isUserInputEnabled = false
        binding.menuPager.adapter = adapter
        // Each tab's label and icon come from the view at its position.
        TabLayoutMediator( binding.menuTabs, binding.menuPager ) { tab, position ->
            tab.setText(adapter.getView(position).label)
            tab.setIcon(adapter.getView(position).getTabbarDrawable())
        }.attach()
        binding.menuTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                Debug.d("Selected tab ${tab.text}")
                // Any tab change closes an open overlay, so a view opened by selectView's fallback
                // does not stay over the newly chosen tab.
                hideFragment()
                // A tapped tab tells the activity which view is now shown.
                if (!selecting) (activity as? MultipleAppView)?.selectView(adapter.getView(tab.position))
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {
                hideFragment()
            }
        })
        // Replays a view that selectView stored before the adapter existed.
        arguments?.let {
            val appView = it.getSerializable(ARG_SELECTEDVIEW)
            if(appView != null) {
                selectView(appView as AppView)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the destroyed view hierarchy is not kept alive.
        _binding = null
    }

    override fun selectView(newView: AppView) {
        Debug.d("selectView(), newView: $newView")

        // Before onViewCreated there are no tabs, so the request replaces the arguments and is
        // applied from onViewCreated; only the latest pending request survives.
        if(!::adapter.isInitialized) {
            arguments = Bundle().apply {
                putSerializable(ARG_SELECTEDVIEW, newView)
            }
            return
        }

        // Partition and zone views are shown inside the inputs tab
        val appviewToFind = when(newView) {
            // For example, ZONES_NOK selects the INPUTS tab, and ZONES_NOK itself is then passed
            // to that tab's fragment.
            AppView.PARTITIONS, AppView.ZONES, AppView.ZONES_TEMPERATURES, AppView.ZONES_NOK -> AppView.INPUTS
            else -> newView
        }
        val index = adapter.indexOf(appviewToFind)
        // Set before selectTab because the tab listener runs synchronously during it and must not
        // report the tab's view to the activity.
        selecting = true
        if (index == -1) {
            // The last tab is MORE. It is selected before displayFragment so that the listener's
            // hideFragment runs first and does not remove the new overlay.
            binding.menuTabs.selectTab(binding.menuTabs.getTabAt(binding.menuTabs.tabCount - 1))
            val viewToShow = appviewToFind.getFragmentClass()
            displayFragment(viewToShow, newView)
        } else {
            binding.menuTabs.selectTab(binding.menuTabs.getTabAt(index))
            // If that page's fragment does not exist yet, the adapter keeps the view and hands it
            // over when it creates the fragment.
            adapter.selectInnerView(index, newView)
        }
        selecting = false
    }

    override fun onMenuItemsReordered(menuElements: List<MenuElement>) {
        // Rebuilds the tabs from the current menu order; the mediator redraws the tab bar when the
        // adapter reports the change.
        adapter.initTabs()
        adapter.notifyDataSetChanged()
    }

    companion object {
        const val ARG_SELECTEDVIEW = "arg_selectedview"
    }

    /**
     * The back press is consumed only when an overlay was open and has now been removed.
     */
    override fun onBackPressed(): Boolean = hideFragment()

    private fun displayFragment(c: Class<out Fragment>, view: AppView) {
        try {
            val transaction = childFragmentManager.beginTransaction()
            // Built through the no-arg constructor. If that fails, the error is logged and
            // reported, and the overlay stays unchanged.
            val fragment = c.newInstance()
            if(fragment is MultipleAppViewFragment) {
                fragment.arguments = Bundle().apply {
                    putSerializable(TabsFragment.ARG_SELECTEDVIEW, view)
                }
            }
            // commitNow attaches the fragment at once; the container becomes visible only after
            // the commit succeeds.
            transaction.replace(R.id.menu_fragment_content, fragment, c.name).commitNow()
            binding.menuFragmentContent.visibility = View.VISIBLE
        } catch (e: ReflectiveOperationException) {
            Debug.e(e)
            CrashlyticsUtils.recordException(e)
        }
    }

    private fun hideFragment(): Boolean {
        // The container's visibility records whether an overlay is open; GONE means there is
        // nothing to remove.
        if (binding.menuFragmentContent.visibility != View.GONE) {
            Debug.d("Hiding fragment")
            val fm = childFragmentManager
            val fragment = fm.findFragmentById(R.id.menu_fragment_content)
            if (fragment != null) {
                fm.beginTransaction().remove(fragment).commitNow()
            }
            binding.menuFragmentContent.visibility = View.GONE
            return true
        }
        return false
    }
}
