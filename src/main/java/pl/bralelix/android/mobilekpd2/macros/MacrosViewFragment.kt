package pl.bralelix.android.mobilekpd2.macros

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import java.util.function.Consumer
import pl.bralelix.android.mobilekpd2.application.IntegraApp
import pl.bralelix.android.mobilekpd2.databinding.FragmentMacrosBinding
import pl.bralelix.android.mobilekpd2.ethm.ICommunicationController
import pl.bralelix.android.mobilekpd2.fragments.AuthorizationFragment
import pl.bralelix.android.mobilekpd2.utils.IntegraUtils
import pl.bralelix.android.mobilekpd2.utils.Utils
import pl.bralelix.integra.events.NativeMacrosChangeListener
import pl.bralelix.integra.model.MacrosData

class MacrosViewFragment : AuthorizationFragment() {

    private var _binding: FragmentMacrosBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    private lateinit var pagerAdapter: PagerAdapter

    class PagerAdapter (fragment: Fragment) : FragmentStateAdapter(fragment) {
        private val fragments: MutableList<Fragment> = mutableListOf()

        @SuppressLint("NotifyDataSetChanged")
        fun updateFragments(fragments: List<Fragment>) {
            this.fragments.clear()
            // Pages are wrapped for endless swiping: the last page goes first and the first page
            // goes last. [A, B, C] becomes [C, A, B, C, A], so real pages sit at 1..size. The list
            // must be non-empty, since last() and first() throw on empty. The copies are new
            // fragments with the page's arguments, as a fragment can be on one page only.
            this.fragments.add(MacrosGroupFragment().apply { arguments = fragments.last().arguments })
            this.fragments.addAll(fragments)
            this.fragments.add(MacrosGroupFragment().apply { arguments = fragments.first().arguments })
            notifyDataSetChanged()
        }

        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }

        override fun getItemCount(): Int {
            return fragments.size
        }

        /**
         * Ids come from object identity, so new fragment instances after notifyDataSetChanged
         * count as new pages. containsItem must follow the same rule. The two copies of a page
         * are fragments of their own, so each position has its own id.
         */
        override fun getItemId(position: Int): Long {
            return System.identityHashCode(fragments[position]).toLong()
        }

        override fun containsItem(itemId: Long): Boolean {
            return fragments
                .stream()
                .map { fragment -> System.identityHashCode(fragment).toLong() }
                .anyMatch { id -> id == itemId }
        }
    }

    private var listenedController: ICommunicationController? = null

    private val controllerChangedListener = Consumer<ICommunicationController>{ controller: ICommunicationController ->
                listenedController?.controlPanel?.macros?.removeMacrosChangeListener(macrosChangeListener)
                listenedController = controller
                val macrosData = controller.controlPanel.macros
                updateMacros(macrosData)
                controller.controlPanel.macros.addMacrosChangeListener(macrosChangeListener)
    }

    private val macrosChangeListener = NativeMacrosChangeListener { macrosData ->
        Utils.runOnUiThread {
            // The update is posted to the UI thread and may run after the fragment is detached
            // or its view is destroyed.
            if (context != null && _binding != null) {
                updateMacros(macrosData.source as MacrosData)
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        _binding = FragmentMacrosBinding.inflate(inflater, container, false)
        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val pager = binding.pager
        pagerAdapter = PagerAdapter(this)
        pager.adapter = pagerAdapter

        val clist = IntegraApp.getControllerManager().controller

        if (clist != null) {
            // Apply the current controller at once if there is one; later changes arrive through
            // the listener.
            controllerChangedListener.accept(clist)
        }

        IntegraApp.getControllerManager().addControllerChangedListener(controllerChangedListener)

        registerOnPageChangeCallback()
    }

    override fun onResume() {
        super.onResume()
        updateDotIndicator(binding.pager.currentItem)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        IntegraApp.getControllerManager().removeControllerChangedListener(controllerChangedListener)
        listenedController?.controlPanel?.macros?.removeMacrosChangeListener(macrosChangeListener)
        listenedController = null
        _binding = null
    }

    private fun registerOnPageChangeCallback() {
        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                updateDotIndicator(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // Once scrolling stops on a copy, jump without animation to the real page it
                // copies. With 5 items, position 4 goes to 1 and position 0 goes to 3.
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    val position = binding.pager.currentItem
                    val itemCount = pagerAdapter.itemCount
                    if (position == itemCount - 1) {
                        binding.pager.setCurrentItem(1, false)
                    } else if (position == 0) {
                        binding.pager.setCurrentItem(itemCount - 2, false)
                    }
                }
            }
        })
        binding.dotIndicator.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tab i stands for page i + 1, because page 0 is the wrapped copy.
                binding.pager.setCurrentItem(tab.position + 1)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) { }
            override fun onTabReselected(tab: TabLayout.Tab) { }
        })
    }

    private fun populateTabsFromPagerAdapter() {
        val dotIndicator: TabLayout = binding.dotIndicator
        dotIndicator.removeAllTabs()
        // One tab per real page; the two copies get none.
        for (i in 0..<pagerAdapter.itemCount - 2) {
            val tab = dotIndicator.newTab()
            dotIndicator.addTab(tab, false)
        }
    }

    private fun updateDotIndicator(position: Int) {
        when (position) {
            0 -> { } // do nothing on page just to scroll it to its equivalent - will be executed after scrolling finished
            pagerAdapter.itemCount - 1 -> { } // do nothing on page just to scroll it to its equivalent - will be executed after scrolling finished
            else -> {
                binding.dotIndicator.selectTab(binding.dotIndicator.getTabAt(position - 1))
            }
        }
    }

    private fun updateMacros(macrosData: MacrosData) {
        val tmp : MutableList<Fragment> = mutableListOf()
        if (!macrosData.favorites.isEmpty()) {
            tmp.add(MacrosGroupFragment.newInstance(IntegraUtils.controller?.profile?.name ?: "", "FAVOURITES", macrosData.favorites))
        }
        val fragments = macrosData.macros
                .filter{ !it.isEmpty }
                .map { nativeMacros ->
                    if (nativeMacros.name == "*5AkL33-Cm8}0!'0") {
                        nativeMacros.macros.clear()
                        for (imageName in MacrosUtils.MacroImage.entries) {
                            val macro = nativeMacros.addNewMacro()
                            macro.name = imageName.imageName
                            macro.primaryImageName = imageName.imageName
                        }
                    }
                    // The order tag is built from the group index, so each group keeps its own
                    // saved macro order.
                    MacrosGroupFragment.newInstance(nativeMacros.name, "GROUP_" + nativeMacros.index, nativeMacros.macros) }
                .toList()
        tmp.addAll(fragments)

        // A placeholder page keeps the list non-empty for updateFragments.
        if (tmp.isEmpty()) {
            tmp.add(MacrosGroupFragment.newInstance("", "EMPTY", null))
        }
        pagerAdapter.updateFragments(tmp)
        populateTabsFromPagerAdapter()
        // Start on the first real page, not the leading copy.
        binding.pager.setCurrentItem(1)
        updateDotIndicator(binding.pager.currentItem)
    }
}
